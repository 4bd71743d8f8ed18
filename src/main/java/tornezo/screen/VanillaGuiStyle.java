package tornezo.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.resources.ResourceLocation;

/**
 * Shared GUI drawing for the mod — uses our custom panel.png and
 * slot.png textures, with the panel drawn as stretched corners, edges and center.
 */
public final class VanillaGuiStyle {
    private VanillaGuiStyle() {}

    private static final ResourceLocation PANEL =
            new ResourceLocation("glaidens_radio_mod", "textures/gui/panel.png");

    private static final ResourceLocation SLOT = new ResourceLocation("glaidens_radio_mod",
            "textures/gui/slot.png");


    /** Source texture dimensions (panel.png) */
    private static final int TW = 256, TH = 256;
    /** Size of the panel region inside the source texture */
    private static final int SW = 176, SH = 166;
    /** Corner size */
    private static final int S = 4;

    /**
     * Nine-slice panel. The 4 px corners are copied 1:1, and the edges and center of the 176×166
     * source region are stretched to fit. w and h must be at least 8, or the inner sizes go
     * negative. At 176×133 the center is drawn 168×125 from 168×158 source pixels.
     */
    public static void drawBackground(GuiGraphics g, int x, int y, int w, int h) {
        int ix = w - 2 * S, iy = h - 2 * S;
        int six = SW - 2 * S, siy = SH - 2 * S;

        // Draw the 8 edge components + center from source UVs
        // Corners first
        g.m_280218_(PANEL, x,         y,         0,       0,       S, S);     // TL
        g.m_280218_(PANEL, x+w-S,     y,         SW-S,    0,       S, S);     // TR
        g.m_280218_(PANEL, x,         y+h-S,     0,       SH-S,    S, S);     // BL
        g.m_280218_(PANEL, x+w-S,     y+h-S,     SW-S,    SH-S,    S, S);     // BR

        // Edges (stretch vertically/horizontally)
        g.m_280411_(PANEL, x+S,       y,         ix,      S,       S,    0,    six,   S,    TW, TH);   // top
        // The bottom edge and corners sample from SH−S (row 162), so nothing below the 176×166
        // region of panel.png is ever read.
        g.m_280411_(PANEL, x+S,       y+h-S,     ix,      S,       S,    SH-S, six,   S,    TW, TH);   // bottom
        g.m_280411_(PANEL, x,         y+S,       S,       iy,      0,    S,    S,     siy,  TW, TH);   // left
        g.m_280411_(PANEL, x+w-S,     y+S,       S,       iy,      SW-S, S,    S,     siy,  TW, TH);   // right

        // Center (stretch both)
        g.m_280411_(PANEL, x+S,       y+S,       ix,      iy,      S,    S,    six,   siy,  TW, TH);   // center
    }

    /**
     * Must match the 18 px slot spacing used by the screens.
     */
    public static void drawSlot(GuiGraphics g, int x, int y) {
        // slot.png is 18x18; drawn 1:1 without stretching.
        g.m_280163_(SLOT, x, y, 0, 0, 18, 18, 18, 18);
    }

    /** Bar frame (1px dark shadow top-left, 1px white bottom-right) */
    public static void drawBarFrame(GuiGraphics g, int x, int y, int w, int h) {
        // The frame lies 1 px outside the box. The highlight is drawn after the shadow, so the
        // top-right corner pixel ends up white.
        final int SHADOW = 0xFF373737;
        final int HI = 0xFFFFFFFF;
        // Top shadow
        g.m_280509_(x-1, y-1, x+w+1, y, SHADOW);
        // Left shadow
        g.m_280509_(x-1, y-1, x, y+h, SHADOW);
        // Bottom highlight
        g.m_280509_(x-1, y+h, x+w+1, y+h+1, HI);
        // Right highlight
        g.m_280509_(x+w, y-1, x+w+1, y+h+1, HI);
    }
}
