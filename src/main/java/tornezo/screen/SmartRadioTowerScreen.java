/*
 * Lets the player pick a tower frequency from 88.0 to 108.0 in steps of 0.1, either with the two
 * step buttons added in m_7856_ or by pressing and dragging across a horizontal bar. currentFreq
 * is the one value every path shares. The buttons change it and send it at once, while mouse press
 * and drag only change it locally and the release handler sends it, so a drag produces one update
 * rather than one per mouse move. Each send writes the value into the menu and sends a
 * C2STowerFreq packet with the block position. m_88315_ draws the label, the bar filled from
 * currentFreq, and the radius for the tower's position.
 */
package tornezo.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import tornezo.init.ModMenuTypes;
import tornezo.network.RadioNetwork;
import tornezo.radio.RadioFrequencyManager;

/**
 * Smart Radio Tower config — frequency selector with a drag bar and
 * fine-tune buttons.
 */
@OnlyIn(Dist.CLIENT)
public class SmartRadioTowerScreen extends AbstractContainerScreen<SmartRadioTowerMenu> {

    /**
     * The constructor copies these into the panel size; the inventory grid drawn at y + 83 ends
     * inside H.
     */
    private static final int W = 176, H = 166;

    /**
     * Bar offset from the panel origin, shared by drawing, isInBar and updateFreqDrag, so the hit
     * area and the drawn bar move together when these change.
     */
    private static final int FREQ_X = 30, FREQ_Y = 28;
    private static final int FREQ_W = 108, BAR_H = 6;

    /**
     * Local working value, seeded from the menu in the constructor and written back only through
     * sendFrequency.
     */
    private float currentFreq;
    /**
     * Set only by a left press inside the bar; while set, drags keep moving the frequency, and the
     * release handler sends it and clears the flag.
     */
    private boolean draggingFreq = false;

    public SmartRadioTowerScreen(SmartRadioTowerMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = W;
        this.f_97727_ = H;
        currentFreq = menu.getFrequency();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int x = this.f_97735_, y = this.f_97736_;

        // Fine-tune ◄ ►
        m_142416_(Button.m_253074_(Component.m_237113_("<"), btn -> {
            // Rounding to one decimal after each step stops float error from piling up: 98.3
            // becomes 98.2, and at 88.0 the max keeps it at 88.0.
            currentFreq = Math.max(88.0f, Math.round((currentFreq - 0.1f) * 10) / 10.0f);
            sendFrequency();
            RadioSounds.playChannelChange();
        }).m_252987_(x + 8, y + 24, 16, 14).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_(">"), btn -> {
            // Same rounding as the down step; at 108.0 the min holds the value at 108.0.
            currentFreq = Math.min(108.0f, Math.round((currentFreq + 0.1f) * 10) / 10.0f);
            sendFrequency();
            RadioSounds.playChannelChange();
        }).m_252987_(x + FREQ_X + FREQ_W + 4, y + 24, 16, 14).m_253136_());
    }

    /**
     * Updates the menu's copy first and then tells the server, using the menu's block position to
     * name the tower.
     */
    private void sendFrequency() {
        this.f_97732_.setFrequency(currentFreq);
        RadioNetwork.CHANNEL.sendToServer(new RadioNetwork.C2STowerFreq(this.f_97732_.getBlockPos(), currentFreq));
    }

    // ── Render ───────────────────────────────────────────────────

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
        int x = this.f_97735_, y = this.f_97736_;

        // Background
        VanillaGuiStyle.drawBackground(g, x, y, W, H);

        // Player inv
        int invX = x + 7, invY = y + 83;
        // Three rows of nine slots on an 18 px pitch, starting 7 px right of and 83 px below the
        // panel corner.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                drawSlotBg(g, invX + col * 18, invY + row * 18);
        // The hotbar sits 4 px below the three rows: 83 + 3 * 18 + 4 = 141 px from the panel top.
        for (int col = 0; col < 9; col++)
            drawSlotBg(g, invX + col * 18, invY + 3 * 18 + 4);
    }

    private void drawSlotBg(GuiGraphics g, int sx, int sy) {
        VanillaGuiStyle.drawSlot(g, sx, sy);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);
        super.m_88315_(g, mx, my, pt);

        int x = this.f_97735_, y = this.f_97736_;

        // Title
        g.m_280614_(this.f_96547_, this.f_96539_, x + 8, y + 6, 0x555555, false);

        // Frequency label
        String freqStr = String.format("%.1f FM", currentFreq);
        // The label sits at y + 15, just above the bar at y + 28, and prints with one decimal, for
        // example "98.2 FM".
        g.m_280056_(this.f_96547_, freqStr, x + 8, y + 15, 0xAA0000, false);

        // Frequency drag bar
        renderFrequencyBar(g, x, y);

        // Radius info
        int radius = RadioFrequencyManager.getTowerRadius(this.f_97732_.getBlockPos());
        // The radius is looked up from RadioFrequencyManager by block position on every frame, not
        // cached.
        g.m_280056_(this.f_96547_, "Radius: " + radius + " blocks", x + 8, y + 42, 0x555555, false);

        this.m_280072_(g, mx, my);
    }

    // ── Frequency drag bar ───────────────────────────────────────

    private void renderFrequencyBar(GuiGraphics g, int x, int y) {
        // Bar origin in screen coordinates, matching the box that isInBar tests.
        int bx = x + FREQ_X, by = y + FREQ_Y;

        // Bar frame
        VanillaGuiStyle.drawBarFrame(g, bx, by, FREQ_W, BAR_H);

        // Bar background (recessed dark)
        g.m_280509_(bx, by, bx + FREQ_W, by + BAR_H, 0xFF33_3333);


        // Fill to current position
        float ratio = (currentFreq - 88.0f) / 20.0f;
        // Maps the 88 to 108 range onto the bar width: 98.0 gives a ratio of 0.5, so 54 of the 108
        // px are filled.
        int filled = (int)(ratio * FREQ_W);
        g.m_280509_(bx, by, bx + filled, by + BAR_H, 0xFFCC_4444);

        // Handle
        g.m_280509_(bx + filled - 1, by - 2, bx + filled + 1, by + BAR_H + 2, 0xFFFF_FFFF);

    }

    // Labels are drawn in m_88315_ instead.
    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {
    }

    // ── Mouse drag ───────────────────────────────────────────────

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only button 0 starts a drag; any other press, or a press outside the bar, goes to super
        // so the buttons and slots still work.
        if (button == 0 && isInBar(mx, my, FREQ_X, FREQ_Y, FREQ_W)) {
            draggingFreq = true;
            updateFreqDrag(mx);
            return true;
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        // Once a drag has started, it follows the mouse even outside the bar, because
        // updateFreqDrag clamps the value.
        if (draggingFreq) {
            updateFreqDrag(mx);
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Sends only when a drag began in the bar, so releases elsewhere cost no packet.
        if (draggingFreq) {
            sendFrequency();
            draggingFreq = false;
            RadioSounds.playChannelChange();
        }
        return super.m_6348_(mx, my, button);
    }

    /**
     * The hit box reaches 2 px past each end and 4 px above and below the 6 px bar, which makes
     * the thin bar and its handle easier to grab.
     */
    private boolean isInBar(double mx, double my, int barOffX, int barOffY, int barW) {
        int bx = this.f_97735_ + barOffX, by = this.f_97736_ + barOffY;
        return mx >= bx - 2 && mx <= bx + barW + 2
                && my >= by - 4 && my <= by + BAR_H + 4;
    }

    private void updateFreqDrag(double mx) {
        // Mouse x relative to the bar start, divided by the width: a point 27 px in gives 0.25,
        // which becomes 93.0 once clamped and rounded to 0.1.
        float ratio = (float)(mx - (this.f_97735_ + FREQ_X)) / FREQ_W;
        ratio = Math.max(0, Math.min(1, ratio));
        currentFreq = 88.0f + ratio * 20.0f;
        currentFreq = Math.round(currentFreq * 10) / 10.0f;
        currentFreq = Math.max(88.0f, Math.min(108.0f, currentFreq));
    }

    /**
     * Binds the SMART_RADIO_TOWER menu type to this screen's constructor so that opening that menu
     * builds this screen.
     */
    public static void register() {
        MenuScreens.m_96206_(ModMenuTypes.SMART_RADIO_TOWER.get(),
                (SmartRadioTowerMenu menu, Inventory inv, Component title) ->
                        new SmartRadioTowerScreen(menu, inv, title));
    }
}
