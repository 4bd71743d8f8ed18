/*
 * Client-side screen for a radio receiver that works either on a block, addressed by its position,
 * or on an item, addressed by the entity id from selfEntityId. The arrow buttons, the frequency
 * and volume bars and the power switch change local fields. Each change is sent to the server with
 * RadioNetwork, and isItemMode picks the block or item form of each packet. A volume drag is also
 * applied at once to RadioAudioManager, while a frequency drag is only sent when the mouse is
 * released. Rendering reads RadioAudioManager to show the receiving status and a scrolling station
 * and track line.
 */
package tornezo.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import tornezo.audio.RadioAudioManager;
import tornezo.init.ModMenuTypes;
import tornezo.network.RadioNetwork;

@OnlyIn(Dist.CLIENT)
public class RadioReceiverScreen extends AbstractContainerScreen<RadioReceiverMenu> {

    /**
     * Panel size in pixels; the constructor writes it to f_97726_ and f_97727_, and the background
     * is drawn at this size.
     */
    private static final int W = 176, H = 166;

    /**
     * Bar offsets from f_97735_ and f_97736_; drawing, hit-testing and drag ratios all use these
     * same constants, so moving a bar only needs a change here.
     */
    private static final int FREQ_X = 30, FREQ_Y = 28, FREQ_W = 108;
    private static final int VOL_X  = 30, VOL_Y  = 48, VOL_W  = 108;

    private static final int BAR_H   = 6;

    private SwitchButton powerBtn;

    /**
     * Seeded from the menu in the constructor; a frequency drag changes only this field until the
     * mouse is released.
     */
    private float currentFreq;
    private float currentVolume;
    private boolean draggingFreq   = false;
    private boolean draggingVolume = false;
    /**
     * Read by the power switch's supplier lambda, so the switch shows this flag without being
     * rebuilt.
     */
    private boolean powered = false;

    /**
     * Reset whenever the marquee text changes, so new text starts scrolling from offset zero.
     */
    private long marqueeStartTime = 0;

    private String lastMarqueeText = "";

    public RadioReceiverScreen(RadioReceiverMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = W;
        this.f_97727_ = H;
        this.currentFreq = menu.getFrequency();
        this.currentVolume = menu.getVolume();
    }

    /**
     * Falls back to -1 when f_91074_ is null, so the audio lookups still get an id.
     */
    private int selfEntityId() {
        return Minecraft.m_91087_().f_91074_ != null
                ? Minecraft.m_91087_().f_91074_.m_19879_() : -1;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int x = f_97735_, y = f_97736_;

        m_142416_(Button.m_253074_(Component.m_237113_("<"), btn -> {
            // Rounding to tenths removes float drift from repeated steps, and the result is
            // clamped to 88.0; for example 88.05 - 0.1 = 87.95 rounds to 88.0.
            currentFreq = Math.max(88.0f, Math.round((currentFreq - 0.1f) * 10.0f) / 10.0f);
            sendFrequency();
            RadioSounds.playChannelChange();
        }).m_252987_(x + 8, y + 24, 16, 14).m_253136_());

        // Placed at x + 142, just right of the bar column. It clamps at 108.0 the same way the
        // left button clamps at 88.0.
        m_142416_(Button.m_253074_(Component.m_237113_(">"), btn -> {
            currentFreq = Math.min(108.0f, Math.round((currentFreq + 0.1f) * 10.0f) / 10.0f);
            sendFrequency();
            RadioSounds.playChannelChange();
        }).m_252987_(x + VOL_X + VOL_W + 4, y + 24, 16, 14).m_253136_());

        // Read back from the menu on every init; togglePower writes to the menu, so a rebuilt
        // screen keeps the switch state.
        powered = f_97732_.isPowered();
        powerBtn = new SwitchButton(x + 8, y + 58, 32, 16, () -> powered, btn -> togglePower());
        m_142416_(powerBtn);
    }

    private void togglePower() {
        powered = !powered;
        // Written back to the menu in both modes, so a re-init reads the current state.
        f_97732_.setPowered(powered);
        // Item mode sends only the new state, while block mode also sends the block position so
        // the server knows which receiver to change.
        if (f_97732_.isItemMode()) {
            RadioNetwork.CHANNEL.sendToServer(new RadioNetwork.C2SPlayerReceiverToggle(powered));
        } else {
            RadioNetwork.CHANNEL.sendToServer(
                    new RadioNetwork.C2SReceiverToggle(f_97732_.getBlockPos(), powered));
        }
    }

    private void sendFrequency() {
        f_97732_.setFrequency(currentFreq);
        if (f_97732_.isItemMode()) {
            RadioNetwork.CHANNEL.sendToServer(new RadioNetwork.C2SPlayerReceiverFreq(currentFreq));
        } else {
            RadioNetwork.CHANNEL.sendToServer(
                    new RadioNetwork.C2SReceiverFreq(f_97732_.getBlockPos(), currentFreq));
        }
    }

    /**
     * The volume is not written to the menu here. updateVolumeDrag has already applied it to the
     * local audio, so this only sends the final value.
     */
    private void sendVolume() {
        if (f_97732_.isItemMode()) {
            RadioNetwork.CHANNEL.sendToServer(new RadioNetwork.C2SPlayerReceiverVolume(currentVolume));
        } else {
            RadioNetwork.CHANNEL.sendToServer(
                    new RadioNetwork.C2SReceiverVolume(f_97732_.getBlockPos(), currentVolume));
        }
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
        int x = f_97735_, y = f_97736_;
        VanillaGuiStyle.drawBackground(g, x, y, W, H);
        // Three inventory rows at an 18-pixel pitch start at y + 83. The hotbar row at y + 141
        // sits 4 pixels below the last row, which ends at y + 137.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                drawSlotBg(g, x + 7 + col * 18, y + 83 + row * 18);
        for (int col = 0; col < 9; col++)
            drawSlotBg(g, x + 7 + col * 18, y + 141);
    }

    private void drawSlotBg(GuiGraphics g, int sx, int sy) {
        VanillaGuiStyle.drawSlot(g, sx, sy);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        super.m_88315_(g, mx, my, pt);
        int x = f_97735_, y = f_97736_;

        g.m_280614_(f_96547_, f_96539_, x + 8, y + 6, 0x555555, false);

        String freqStr = String.format("%.1f FM", currentFreq);
        g.m_280056_(f_96547_, freqStr, x + 8, y + 15, 0xAA0000, false);
        renderFrequencyBar(g, x, y);

        g.m_280056_(f_96547_, "Vol", x + 8, y + 45, 0x555555, false);
        renderVolumeBar(g, x, y);

        boolean receiving;
        // In item mode the status needs both the power flag and a playing sound. Block mode checks
        // only the audio manager, so it can show RECEIVING while powered is false.
        if (f_97732_.isItemMode()) {
            receiving = powered && RadioAudioManager
                    .isEntityPlaying(RadioAudioManager.radioKey(selfEntityId()));
        } else {
            receiving = RadioAudioManager.isPlaying(f_97732_.getBlockPos());
        }

        int statusX = x + 44;
        int statusY = y + 62;
        if (receiving) {
            g.m_280056_(f_96547_, "RECEIVING", statusX, statusY, 0x008000, false);
        } else if (powered) {
            g.m_280056_(f_96547_, "NO SIGNAL", statusX, statusY, 0xAA0000, false);
        } else {
            g.m_280056_(f_96547_, "OFF", statusX, statusY, 0x666666, false);
        }

        // The station and track line shows only while receiving, and a null info skips it.
        if (receiving) {
            RadioAudioManager.RadioInfo info;
            if (f_97732_.isItemMode()) {
                info = RadioAudioManager.getEntityRadioInfo(selfEntityId());
            } else {
                info = RadioAudioManager.getRadioInfo(f_97732_.getBlockPos());
            }
            if (info != null) {
                String infoText = buildInfoText(info.stationName, info.trackName);
                if (!infoText.isEmpty()) {
                    renderMarquee(g, x + 8, y + 74, 160, infoText, 0x404040);
                }
            }
        }

        m_280072_(g, mx, my);
    }

    private void renderFrequencyBar(GuiGraphics g, int x, int y) {
        int bx = x + FREQ_X, by = y + FREQ_Y;
        VanillaGuiStyle.drawBarFrame(g, bx, by, FREQ_W, BAR_H);
        g.m_280509_(bx, by, bx + FREQ_W, by + BAR_H, 0xFF333333);
        // Maps 88–108 onto 0–1; for example 98.0 gives 0.5, which fills 54 of the 108 pixels. A
        // 2-pixel white knob, taller than the bar, marks the fill edge.
        float ratio = (currentFreq - 88.0f) / 20.0f;
        int fillW = (int)(FREQ_W * ratio);
        g.m_280509_(bx, by, bx + fillW, by + BAR_H, 0xFFCC4444);
        g.m_280509_(bx + fillW - 1, by - 2, bx + fillW + 1, by + BAR_H + 2, 0xFFFFFFFF);
    }

    private void renderVolumeBar(GuiGraphics g, int x, int y) {
        int bx = x + VOL_X, by = y + VOL_Y;
        VanillaGuiStyle.drawBarFrame(g, bx, by, VOL_W, BAR_H);
        g.m_280509_(bx, by, bx + VOL_W, by + BAR_H, 0xFF333333);
        // Volume runs from 0 to 3, so 100% is a third of the bar. For example 1.5 fills 54 pixels
        // and shows "150%". The fill turns red above 1.0.
        int fillW = (int)(VOL_W * (currentVolume / 3.0f));
        int volColor = currentVolume > 1f ? 0xFFCC4444 : 0xFF4488CC;
        g.m_280509_(bx, by, bx + fillW, by + BAR_H, volColor);
        g.m_280509_(bx + fillW - 1, by - 2, bx + fillW + 1, by + BAR_H + 2, 0xFFFFFFFF);
        // The cast truncates, so 0.999 shows as 99%.
        String volPct = (int)(currentVolume * 100) + "%";
        g.m_280056_(f_96547_, volPct, bx + VOL_W + 4, by - 1, 0x555555, false);
    }

    private String buildInfoText(String stationName, String trackName) {
        // Joins the non-empty parts with " - ", and returns an empty string when both are empty so
        // the caller skips the marquee.
        if (stationName.isEmpty() && trackName.isEmpty()) return "";
        if (stationName.isEmpty()) return trackName;
        if (trackName.isEmpty()) return stationName;
        return stationName + " - " + trackName;
    }

    private void renderMarquee(GuiGraphics g, int drawX, int drawY, int maxWidth, String text, int color) {

        if (!text.equals(lastMarqueeText)) {
            lastMarqueeText = text;
            marqueeStartTime = System.currentTimeMillis();
        }

        int textWidth = f_96547_.m_92895_(text);

        if (textWidth <= maxWidth) {

            // Text that fits is centred; a width of 100 in the 160-pixel box starts 30 pixels in.
            g.m_280488_(f_96547_, text, drawX + (maxWidth - textWidth) / 2, drawY, color);
        } else {

            String gap = "     •     ";
            int cycleWidth = f_96547_.m_92895_(text + gap);
            long elapsed = System.currentTimeMillis() - marqueeStartTime;

            // Scrolls one pixel every 30 ms and wraps at one cycle width. For example, a cycle of
            // 200 pixels after 6300 ms gives 210 % 200 = 10.
            int scrollPixels = (int)(elapsed / 30) % cycleWidth;

            // Two copies back to back so the scroll wraps without a visible gap
            String doubled = text + gap + text + gap;

            // The rectangle spans maxWidth and the font line height plus one pixel on each side.
            // The doubled string is drawn inside it, shifted left by scrollPixels, and the call
            // after the draw closes it.
            g.m_280588_(drawX, drawY - 1, drawX + maxWidth, drawY + f_96547_.f_92710_ + 1);
            g.m_280488_(f_96547_, doubled, drawX - scrollPixels, drawY, color);
            g.m_280618_();
        }
    }

    // Labels are drawn in m_88315_ instead
    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {}

    @Override public boolean m_6375_(double mx, double my, int button) {
        // Only the left button starts a drag. The frequency bar is tested first, and the press
        // position is applied at once, so a plain click also sets the value.
        if (button == 0) {
            if (isInBar(mx, my, FREQ_X, FREQ_Y, FREQ_W)) {
                draggingFreq = true; updateFreqDrag(mx); return true;
            }
            if (isInBar(mx, my, VOL_X, VOL_Y, VOL_W)) {
                draggingVolume = true; updateVolumeDrag(mx); return true;
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        // Only the flags are checked, so a drag keeps tracking the pointer even after it leaves
        // the bar.
        if (draggingFreq)   { updateFreqDrag(mx);   return true; }
        if (draggingVolume) { updateVolumeDrag(mx); return true; }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override public boolean m_6348_(double mx, double my, int button) {
        // A frequency drag sends one packet and plays one sound on release instead of one per
        // movement. Both flags are cleared before the event goes to super.
        if (draggingFreq) {
            sendFrequency(); draggingFreq = false;
            RadioSounds.playChannelChange();
        }
        if (draggingVolume) { sendVolume(); draggingVolume = false; }
        return super.m_6348_(mx, my, button);
    }

    private boolean isInBar(double mx, double my, int barOffX, int barOffY, int barW) {
        int bx = f_97735_ + barOffX, by = f_97736_ + barOffY;
        // The hit area reaches 2 pixels past each end of the bar and 4 pixels above and below it,
        // which makes the thin bar easier to grab.
        return mx >= bx - 2 && mx <= bx + barW + 2 && my >= by - 4 && my <= by + BAR_H + 4;
    }

    private void updateFreqDrag(double mx) {
        float ratio = getBarRatio(mx, FREQ_X, FREQ_W);
        // Snaps to tenths; for example a ratio of 0.123 gives 90.46, which rounds to 90.5. The
        // clamp keeps the value inside 88–108.
        currentFreq = 88.0f + ratio * 20.0f;
        currentFreq = Math.round(currentFreq * 10.0f) / 10.0f;
        currentFreq = Math.max(88.0f, Math.min(108.0f, currentFreq));
    }

    private void updateVolumeDrag(double mx) {
        // Applied to the playing audio during the drag so the change is heard at once; the server
        // only gets the value on release.
        currentVolume = getBarRatio(mx, VOL_X, VOL_W) * 3.0f;
        if (f_97732_.isItemMode()) {
            RadioAudioManager.setEntityVolume(
                    RadioAudioManager.radioKey(selfEntityId()), currentVolume);
        } else {
            RadioAudioManager.setVolume(f_97732_.getBlockPos(), currentVolume);
        }
    }

    private float getBarRatio(double mx, int barOffX, int barW) {
        int bx = f_97735_ + barOffX;
        // Clamped to 0–1 so a pointer left or right of the bar pins the value to an end. For
        // example, 30 pixels into a 108-pixel bar gives about 0.278.
        return Math.max(0f, Math.min(1f, (float)(mx - bx) / barW));
    }

    public static void register() {
        // Binds the receiver menu type to this screen's constructor, so opening that menu on the
        // client builds this screen.
        MenuScreens.m_96206_(ModMenuTypes.RADIO_RECEIVER.get(),
                (menu, inventory, title) ->
                        new RadioReceiverScreen(menu, inventory, title));
    }
}
