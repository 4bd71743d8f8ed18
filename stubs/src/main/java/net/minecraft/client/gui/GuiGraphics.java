// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.GuiGraphics (host stand-in, see README).
package net.minecraft.client.gui;

import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Draws nothing: keeps what it was asked to draw (texts with position and colour, fills, blits by
 * texture, scissors, tooltips) in readable lists. A blit of a texture whose file
 * {@code assets/<namespace>/<path>} is not on the class path is noted in {@link #missingTextures}.
 */
public class GuiGraphics {
    /** Host: a text drawn at (x, y) in screen coordinates. */
    public record Text(String text, int x, int y, int color, boolean shadow) {}
    /** Host: a filled rectangle. */
    public record Fill(int x1, int y1, int x2, int y2, int color) {}
    /** Host: a blit of (part of) a texture, drawn at (x, y) with size w x h. */
    public record Blit(ResourceLocation texture, int x, int y, int width, int height) {}
    /** Host: a scissor rectangle (enable). */
    public record Scissor(int x1, int y1, int x2, int y2) {}
    /** Host: a tooltip shown at (x, y). */
    public record Tooltip(String text, int x, int y) {}

    public final List<Text> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<Blit> blits = new ArrayList<>();
    public final List<Scissor> scissors = new ArrayList<>();
    public final List<Tooltip> tooltips = new ArrayList<>();
    /** Host: the textures blitted that are not in the class path's resources (each once). */
    public final List<ResourceLocation> missingTextures = new ArrayList<>();

    private static final Map<ResourceLocation, Boolean> TEXTURE_FOUND = new ConcurrentHashMap<>();

    private final Deque<Scissor> scissorStack = new ArrayDeque<>();
    private int offsetX, offsetY;

    public GuiGraphics() {}

    /** Host: shifts what follows by (dx, dy), as the pose translation of a container screen's labels. */
    public void translate(int dx, int dy) {
        offsetX += dx;
        offsetY += dy;
    }

    /** Host: the texts drawn, in order. */
    public List<String> strings() {
        List<String> out = new ArrayList<>();
        for (Text t : texts) out.add(t.text());
        return out;
    }

    /** Host: whether the texture's file is on the class path (assets/&lt;namespace&gt;/&lt;path&gt;). */
    public static boolean textureExists(ResourceLocation texture) {
        return TEXTURE_FOUND.computeIfAbsent(texture, t -> {
            String path = "assets/" + t.m_135827_() + "/" + t.m_135815_();
            ClassLoader ctx = Thread.currentThread().getContextClassLoader();
            URL url = ctx != null ? ctx.getResource(path) : null;
            if (url == null) url = GuiGraphics.class.getClassLoader().getResource(path);
            return url != null;
        });
    }

    // ---- fills -------------------------------------------------------------------------------

    /** fill(x1, y1, x2, y2, argb) */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        fills.add(new Fill(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY, color));
    }

    // ---- text --------------------------------------------------------------------------------

    /** drawString(Font, String, x, y, colour) with shadow; returns the end x. */
    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    /** drawString(Font, String, x, y, colour, shadow); returns the end x. */
    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        if (text == null) return 0;
        texts.add(new Text(text, x + offsetX, y + offsetY, color, shadow));
        return x + font.m_92895_(text) + (shadow ? 1 : 0);
    }

    /** drawString(Font, Component, x, y, colour) with shadow. */
    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280614_(font, text, x, y, color, true);
    }

    /** drawString(Font, Component, x, y, colour, shadow) */
    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280056_(font, text.getString(), x, y, color, shadow);
    }

    /** drawCenteredString(Font, String, centreX, y, colour) */
    public void m_280137_(Font font, String text, int centerX, int y, int color) {
        m_280488_(font, text, centerX - font.m_92895_(text) / 2, y, color);
    }

    /** drawCenteredString(Font, Component, centreX, y, colour) */
    public void m_280653_(Font font, Component text, int centerX, int y, int color) {
        m_280137_(font, text.getString(), centerX, y, color);
    }

    /** renderTooltip(Font, Component, x, y): kept as a tooltip and as a text drawn beside the mouse. */
    public void m_280557_(Font font, Component text, int x, int y) {
        String s = text.getString();
        tooltips.add(new Tooltip(s, x + offsetX, y + offsetY));
        texts.add(new Text(s, x + 12 + offsetX, y - 12 + offsetY, 0xFFFFFF, true));
    }

    // ---- blits -------------------------------------------------------------------------------

    /** blit(ResourceLocation, x, y, u, v, w, h) (256x256 texture) */
    public void m_280218_(ResourceLocation texture, int x, int y, int u, int v, int width, int height) {
        blit(texture, x, y, width, height);
    }

    /** blit(ResourceLocation, x, y, float u, float v, w, h, texW, texH) */
    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int texWidth, int texHeight) {
        blit(texture, x, y, width, height);
    }

    /** blit(ResourceLocation, x, y, w, h, float u, float v, uWidth, vHeight, texW, texH) */
    public void m_280411_(ResourceLocation texture, int x, int y, int width, int height, float u, float v,
                          int uWidth, int vHeight, int texWidth, int texHeight) {
        blit(texture, x, y, width, height);
    }

    private void blit(ResourceLocation texture, int x, int y, int width, int height) {
        blits.add(new Blit(texture, x + offsetX, y + offsetY, width, height));
        if (!textureExists(texture) && !missingTextures.contains(texture)) missingTextures.add(texture);
    }

    // ---- scissor -----------------------------------------------------------------------------

    /** enableScissor(x1, y1, x2, y2) */
    public void m_280588_(int x1, int y1, int x2, int y2) {
        Scissor s = new Scissor(x1 + offsetX, y1 + offsetY, x2 + offsetX, y2 + offsetY);
        scissorStack.push(s);
        scissors.add(s);
    }

    /** disableScissor() */
    public void m_280618_() {
        if (scissorStack.isEmpty()) throw new IllegalStateException("Scissor stack underflow");
        scissorStack.pop();
    }
}
