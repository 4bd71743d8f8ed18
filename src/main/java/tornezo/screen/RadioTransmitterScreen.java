/*
 * Client-side screen for a radio transmitter. Its buttons change play, repeat, frequency and
 * station name in f_97732_ first and then send the change to the server over RadioNetwork.CHANNEL;
 * the skip and playlist buttons only send a request. The frequency and timecode bars work in three
 * steps: a press starts a drag, each drag event changes only local state, and the release sends
 * the final value once. While the screen is up, a muted copy of the current track plays through
 * RadioAudioManager so the timecode bar can read position and duration, and m_7861_ stops that
 * copy. m_88315_ re-syncs button labels and the station name from f_97732_ every frame.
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

import tornezo.audio.RadioAudioManager;
import tornezo.init.ModMenuTypes;
import tornezo.network.RadioNetwork;

@OnlyIn(Dist.CLIENT)
public class RadioTransmitterScreen extends AbstractContainerScreen<RadioTransmitterMenu> {

    private static final int W = 176;
    private static final int H = 166;
    /**
     * Frequency bar geometry as offsets from f_97735_/f_97736_; 108 pixels span 88.0 to 108.0, so
     * each pixel is about 0.185 FM.
     */
    private static final int FREQ_X = 30;
    private static final int FREQ_Y = 40;
    private static final int FREQ_W = 108;
    /**
     * Timecode bar geometry, with the same origin; it is drawn only while playing with a non-empty
     * track name.
     */
    private static final int TC_X = 8;
    private static final int TC_Y = 68;
    private static final int TC_W = 88;
    /**
     * Height shared by both bars; isInBar widens the hit area by 4 pixels above and below.
     */
    private static final int BAR_H = 6;

    private Button playBtn;
    private Button repeatBtn;
    private NoShadowEditBox stationNameField;

    /**
     * Frequency shown and edited here; it starts from the value passed to the constructor and
     * reaches f_97732_ and the server only through sendFrequency.
     */
    private float currentFreq;
    private boolean draggingFreq = false;
    private boolean draggingTimecode = false;
    /**
     * Seek target in milliseconds during a timecode drag; -1 means no pending seek, and m_6348_
     * resets it after sending.
     */
    private long dragSeekPos = -1;

    public RadioTransmitterScreen(RadioTransmitterMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = W;
        this.f_97727_ = H;
        this.currentFreq = menu.getFrequency();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int x = f_97735_;
        int y = f_97736_;

        // Starts the muted copy read by renderTimecodeBar; when nothing is playing or the URL is
        // empty it does nothing.
        startSilentTracker();

        // The label reflects the state at build time only; m_88315_ rewrites it every frame.
        playBtn = Button.m_253074_(Component.m_237113_(
                        f_97732_.isPlaying() ? "[] Stop" : "> Play"),
                btn -> togglePlay())
                .m_252987_(x + 8, y + 18, 44, 16).m_253136_();
        m_142416_(playBtn);

        repeatBtn = Button.m_253074_(Component.m_237113_(
                        f_97732_.isRepeat() ? "[R]" : "R"),
                btn -> toggleRepeat())
                .m_252987_(x + 54, y + 18, 18, 16).m_253136_();
        m_142416_(repeatBtn);

        // Skip buttons send the block position and a direction flag (false for |<, true for >|)
        // and change no local state.
        m_142416_(Button.m_253074_(Component.m_237113_("|<"), btn ->
                RadioNetwork.CHANNEL
                        .sendToServer(new RadioNetwork.C2STransmitterSkip(f_97732_.getBlockPos(), false)))
                .m_252987_(x + 74, y + 18, 20, 16).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_(">|"), btn ->
                RadioNetwork.CHANNEL
                        .sendToServer(new RadioNetwork.C2STransmitterSkip(f_97732_.getBlockPos(), true)))
                .m_252987_(x + 96, y + 18, 20, 16).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("Playlist"), btn ->
                RadioNetwork.CHANNEL
                        .sendToServer(new RadioNetwork.C2SOpenPlaylist(f_97732_.getBlockPos())))
                .m_252987_(x + 120, y + 18, 48, 16).m_253136_());

        m_142416_(Button.m_253074_(Component.m_237113_("<"), btn -> {
                    // Steps down 0.1, then rounds to one decimal to shed float drift, with 88 as
                    // the floor; e.g. 100.0 gives 99.9, and 88.0 gives 87.9, clamped back to 88.0.
                    // Unlike a drag, this sends at once.
                    currentFreq = Math.max(88f, Math.round((currentFreq - 0.1f) * 10f) / 10f);
                    sendFrequency();
                    RadioSounds.playChannelChange();
                })
                .m_252987_(x + FREQ_X - 22, y + FREQ_Y - 4, 16, 14).m_253136_());
        m_142416_(Button.m_253074_(Component.m_237113_(">"), btn -> {
                    // Same step upward with 108 as the ceiling; e.g. 108.0 gives 108.1, clamped
                    // back to 108.0.
                    currentFreq = Math.min(108f, Math.round((currentFreq + 0.1f) * 10f) / 10f);
                    sendFrequency();
                    RadioSounds.playChannelChange();
                })
                .m_252987_(x + FREQ_X + FREQ_W + 4, y + FREQ_Y - 4, 16, 14).m_253136_());

        stationNameField = new NoShadowEditBox(f_96547_, x + 8, y + 6, 120, 12, Component.m_237113_("Station"));
        stationNameField.m_94199_(32);
        stationNameField.m_94182_(false);
        stationNameField.m_94202_(0xFFFFFF);
        stationNameField.m_94144_(f_97732_.getStationName());
        stationNameField.m_257771_(Component.m_237113_("Station name..."));
        stationNameField.setHintColor(0x999999);
        // Each change is stored in f_97732_ first, then sent to the server with the block
        // position.
        stationNameField.m_94151_(name -> {
            f_97732_.setStationName(name);
            RadioNetwork.CHANNEL
                    .sendToServer(new RadioNetwork.C2SStationName(f_97732_.getBlockPos(), name));
        });
        m_142416_(stationNameField);
    }

    // Plays the current track muted so the timecode bar can read position and duration.
    private void startSilentTracker() {
        // getStartTime is a wall-clock millisecond value; renderTimecodeBar subtracts it from
        // System.currentTimeMillis.
        if (f_97732_.isPlaying() && !f_97732_.getCurrentUrl().isEmpty()) {
            RadioAudioManager.play(f_97732_.getBlockPos(), f_97732_.getCurrentUrl(), f_97732_.getStartTime());
            // Volume is set to 0 right after starting, so the tracker stays silent.
            RadioAudioManager.setVolume(f_97732_.getBlockPos(), 0.0f);
        }
    }

    @Override
    public void m_7861_() {
        // Stops the muted tracker for this block position before the superclass runs.
        RadioAudioManager.stop(f_97732_.getBlockPos());
        super.m_7861_();
    }

    private void togglePlay() {
        // Local state flips first, so the label and the ON AIR text change before any reply
        // arrives.
        boolean play = !f_97732_.isPlaying();
        f_97732_.setPlaying(play);
        RadioNetwork.CHANNEL
                .sendToServer(new RadioNetwork.C2STransmitterPlay(f_97732_.getBlockPos(), play));
        playBtn.m_93666_(Component.m_237113_(play ? "[] Stop" : "> Play"));
    }

    private void toggleRepeat() {
        // Same order as togglePlay: local state, then packet, then label.
        boolean rep = !f_97732_.isRepeat();
        f_97732_.setRepeat(rep);
        RadioNetwork.CHANNEL
                .sendToServer(new RadioNetwork.C2STransmitterRepeat(f_97732_.getBlockPos(), rep));
        repeatBtn.m_93666_(Component.m_237113_(rep ? "[R]" : "R"));
    }

    private void sendFrequency() {
        // Used by the arrow buttons and by drag release, so a whole drag sends a single packet.
        f_97732_.setFrequency(currentFreq);
        RadioNetwork.CHANNEL
                .sendToServer(new RadioNetwork.C2STransmitterFreq(f_97732_.getBlockPos(), currentFreq));
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_, y = f_97736_;
        VanillaGuiStyle.drawBackground(graphics, x, y, W, H);
        // Draws 27 slot backgrounds in 3 rows of 9 from y+83, then a 9-slot row at y+141, each 18
        // pixels apart.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                drawSlotBg(graphics, x + 7 + col * 18, y + 83 + row * 18);
        for (int col = 0; col < 9; col++) drawSlotBg(graphics, x + 7 + col * 18, y + 141);
    }

    private void drawSlotBg(GuiGraphics g, int sx, int sy) {
        VanillaGuiStyle.drawSlot(g, sx, sy);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        // Labels are re-synced from f_97732_ every frame, so changes made to it elsewhere appear
        // without rebuilding the widgets.
        if (playBtn != null)
            playBtn.m_93666_(Component.m_237113_(f_97732_.isPlaying() ? "[] Stop" : "> Play"));
        if (repeatBtn != null)
            repeatBtn.m_93666_(Component.m_237113_(f_97732_.isRepeat() ? "[R]" : "R"));
        // The name is overwritten only when the field lacks focus and the text differs, so the
        // user's typing is not replaced.
        if (stationNameField != null
                && !stationNameField.m_93696_()
                && !stationNameField.m_94155_().equals(f_97732_.getStationName()))
            stationNameField.m_94144_(f_97732_.getStationName());

        int x = f_97735_, y = f_97736_;

        if (f_97732_.isPlaying())
            graphics.m_280056_(f_96547_, "ON AIR", x + 132, y + 7, 0xaa0000, false);

        String freqStr = "%.1f FM".formatted(currentFreq);
        graphics.m_280056_(f_96547_, freqStr, x + 8, y + 50, 0xaa0000, false);
        // The ratio maps 88–108 onto 0–1; e.g. 98.0 gives 0.5 and fills 54 of 108 pixels.
        renderBar(
                graphics, x + FREQ_X, y + FREQ_Y, FREQ_W, (currentFreq - 88.0f) / 20.0f, 0xFFCC4444);

        String trackName = f_97732_.getCurrentTrackName();
        if (!f_97732_.isPlaying()) {
            graphics.m_280056_(f_96547_, "Stopped", x + TC_X, y + 58, 0x666666, false);
        } else if (!trackName.isEmpty()) {
            // The track index is shown 1-based.
            String info = "[" + (f_97732_.getCurrentIndex() + 1) + "] " + trackName;
            // Text wider than 160 pixels loses one character at a time until it fits with "..",
            // keeping at least 3 characters, and then ".." is appended.
            if (f_96547_.m_92895_(info) > 160) {
                while (f_96547_.m_92895_(info + "..") > 160 && info.length() > 3)
                    info = info.substring(0, info.length() - 1);
                info += "..";
            }
            graphics.m_280056_(f_96547_, info, x + TC_X, y + 58, 0x008000, false);
            renderTimecodeBar(graphics, x, y);
        }

        m_280072_(graphics, mouseX, mouseY);
    }

    private void renderTimecodeBar(GuiGraphics graphics, int x, int y) {
        int bx = x + TC_X, by = y + TC_Y;
        // During a drag the pending seek is shown instead of the live position, so the handle
        // follows the mouse.
        long pos =
                draggingTimecode && dragSeekPos >= 0
                        ? dragSeekPos
                        : RadioAudioManager.getPosition(f_97732_.getBlockPos());
        long dur = RadioAudioManager.getDuration(f_97732_.getBlockPos());
        VanillaGuiStyle.drawBarFrame(graphics, bx, by, TC_W, BAR_H);
        graphics.m_280509_(bx, by, bx + TC_W, by + BAR_H, 0xFF333333);
        // Three cases by duration: a finite positive value draws progress and "pos / dur",
        // Long.MAX_VALUE draws a full red bar marked LIVE, and anything else (0 or negative) shows
        // wall time elapsed since getStartTime.
        if (dur > 0 && dur < Long.MAX_VALUE) {
            // Capped at 1 so a position past the end stays inside the bar; e.g. 30000 of 120000 ms
            // fills 22 of 88 pixels.
            float ratio = Math.min(1, (float) pos / dur);
            int fillW = (int) (TC_W * ratio);
            graphics.m_280509_(bx, by, bx + fillW, by + BAR_H, 0xFF44AA44);
            // At zero fill the 2-pixel white handle is skipped.
            if (fillW > 0)
                graphics.m_280509_(
                        bx + fillW - 1, by - 2, bx + fillW + 1, by + BAR_H + 2, 0xFFFFFFFF);
            String timeStr = formatTime(pos) + " / " + formatTime(dur);
            graphics.m_280056_(
                    f_96547_, timeStr, bx + TC_W + 4, by - 1, 0x555555, false);
        } else if (dur == Long.MAX_VALUE) {
            graphics.m_280509_(bx, by, bx + TC_W, by + BAR_H, 0xFF884444);
            graphics.m_280056_(f_96547_, "LIVE", bx + TC_W + 4, by - 1, 0xaa0000, false);
        } else {
            long elapsed = System.currentTimeMillis() - f_97732_.getStartTime();
            graphics.m_280056_(
                    f_96547_, formatTime(elapsed), bx + TC_W + 4, by - 1, 0x777777, false);
        }
    }

    private void renderBar(GuiGraphics g, int bx, int by, int w, float ratio, int color) {
        VanillaGuiStyle.drawBarFrame(g, bx, by, w, BAR_H);
        g.m_280509_(bx, by, bx + w, by + BAR_H, 0xFF333333);
        // The ratio is clamped at both ends here; e.g. -0.2 draws nothing and 1.3 draws the full
        // width.
        int fillW = (int) (w * Math.max(0, Math.min(1, ratio)));
        g.m_280509_(bx, by, bx + fillW, by + BAR_H, color);
        if (fillW > 0)
            g.m_280509_(bx + fillW - 1, by - 2, bx + fillW + 1, by + BAR_H + 2, 0xFFFFFFFF);
    }

    /**
     * Empty override, so nothing from the superclass's version is drawn.
     */
    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {}

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // While the station name has focus it keeps every key but Escape, so the inventory and
        // number keys type into it instead of closing the screen or moving slots.
        if (stationNameField.m_93696_() && keyCode != 256) {
            // The result is ignored; the key counts as consumed either way.
            stationNameField.m_7933_(keyCode, scanCode, modifiers);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // The frequency bar is tested first. The timecode bar starts a drag only while playing and
        // only for a finite, positive duration, so a LIVE track cannot be scrubbed.
        if (button == 0) {
            if (isInBar(mouseX, mouseY, FREQ_X, FREQ_Y, FREQ_W)) {
                draggingFreq = true;
                // A press alone moves the frequency locally; it is sent on release.
                updateFreqDrag(mouseX);
                return true;
            }
            if (f_97732_.isPlaying() && isInBar(mouseX, mouseY, TC_X, TC_Y, TC_W)) {
                long dur = RadioAudioManager.getDuration(f_97732_.getBlockPos());
                if (dur > 0 && dur < Long.MAX_VALUE) {
                    draggingTimecode = true;
                    updateTimecodeDrag(mouseX, dur);
                    return true;
                }
            }
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        if (draggingFreq) {
            updateFreqDrag(mouseX);
            return true;
        }
        if (draggingTimecode) {
            // Duration is re-read on each drag event; if it is no longer finite and positive, the
            // drag stays active but the seek target is left as it was.
            long dur = RadioAudioManager.getDuration(f_97732_.getBlockPos());
            if (dur > 0 && dur < Long.MAX_VALUE) updateTimecodeDrag(mouseX, dur);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        // Both drags end on any button release; the frequency is sent once and the channel-change
        // sound plays.
        if (draggingFreq) {
            sendFrequency();
            draggingFreq = false;
            RadioSounds.playChannelChange();
        }
        if (draggingTimecode) {
            draggingTimecode = false;
            // A seek is sent only if a target was set; it goes to the server and to the local
            // muted tracker, then is cleared.
            if (dragSeekPos >= 0) {
                RadioNetwork.CHANNEL
                        .sendToServer(
                                new RadioNetwork.C2STransmitterSeek(f_97732_.getBlockPos(), dragSeekPos));
                RadioAudioManager.seek(f_97732_.getBlockPos(), dragSeekPos);
                dragSeekPos = -1;
            }
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    private boolean isInBar(double mouseX, double mouseY, int barX, int barY, int barW) {
        int bx = f_97735_ + barX, by = f_97736_ + barY;
        // The hit area is the drawn bar widened by 2 pixels on each side and by 4 above and below.
        return mouseX >= bx - 2
                && mouseX <= bx + barW + 2
                && mouseY >= by - 4
                && mouseY <= by + BAR_H + 4;
    }

    private void updateFreqDrag(double mouseX) {
        // Mouse x maps onto 88–108 and rounds to 0.1; e.g. 27 pixels in gives ratio 0.25 and 93.0
        // FM. The second clamp bounds the rounded value.
        float ratio = Math.max(0, Math.min(1, (float) (mouseX - (f_97735_ + FREQ_X)) / FREQ_W));
        currentFreq = Math.round((88.0f + ratio * 20.0f) * 10f) / 10f;
        currentFreq = Math.max(88f, Math.min(108f, currentFreq));
    }

    private void updateTimecodeDrag(double mouseX, long dur) {
        float ratio =
                Math.max(0, Math.min(1, (float) (mouseX - (f_97735_ + TC_X)) / TC_W));
        // E.g. 44 pixels into the 88-pixel bar with a 200000 ms duration gives 100000.
        dragSeekPos = (long) (ratio * dur);
    }

    private static String formatTime(long ms) {
        // Zero or negative shows 0:00. Minutes are not wrapped into hours, e.g. 3725000 ms gives
        // 62:05.
        if (ms <= 0) return "0:00";
        long s = ms / 1000;
        return "%d:%02d".formatted(s / 60, s % 60);
    }

    public static void register() {
        // Binds the RADIO_TRANSMITTER menu type to a factory that builds this screen.
        MenuScreens.m_96206_(
                ModMenuTypes.RADIO_TRANSMITTER.get(),
                (menu, inv, title) -> new RadioTransmitterScreen(menu, inv, title));
    }
}
