/*
 * Client-side screen for BoomboxMenu that draws the cassette slot, the player inventory, a
 * progress bar and a volume bar, with play/pause, stop and repeat buttons. It reads playback state
 * from RadioAudioManager, either by block position or by the local player's entity id depending on
 * the menu's mode. It sends every control change to the server through RadioNetwork. The
 * playing/paused flags are local and flip on button presses without waiting for confirmation. A
 * per-tick check stops playback when the cassette is removed. Seeks go to the server only when the
 * mouse is released. Volume changes apply to the local audio at once and reach the server on
 * release.
 */
package tornezo.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import tornezo.audio.RadioAudioManager;
import tornezo.init.ModMenuTypes;
import tornezo.item.CassetteItem;
import tornezo.network.RadioNetwork;

@OnlyIn(Dist.CLIENT)
public class BoomboxScreen extends AbstractContainerScreen<BoomboxMenu> {

    private static final int W = 176;
    private static final int H = 166;

    /**
     * Both bars share this height. Their X/Y offsets are relative to the screen's left/top edges
     * and are used for both drawing and hit testing.
     */
    private static final int BAR_H = 6;
    private static final int PROG_X = 8;
    private static final int PROG_Y = 48;
    private static final int PROG_W = 90;

    private static final int VOL_X = 30;
    private static final int VOL_Y = 62;
    private static final int VOL_W = 90;

    private Button playBtn;
    private Button repeatBtn;
    private boolean playing;
    private boolean paused;
    private float currentVolume;
    private boolean draggingProgress = false;
    private boolean draggingVolume = false;
    /**
     * -1 means no pending seek; set while dragging the progress bar and cleared once the seek is
     * sent.
     */
    private long dragSeekPos = -1;
    private boolean repeatState;

    /**
     * The starting play, pause and volume state comes from the local RadioAudioManager, and repeat
     * (and the volume while nothing plays) comes from the menu.
     */
    public BoomboxScreen(BoomboxMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = W;
        this.f_97727_ = H;
        this.playing = isAudioPlaying();
        this.paused = isAudioPaused();
        this.currentVolume = getAudioVolume();
        this.repeatState = menu.isRepeat();
    }

    private int selfEntityId() {
        // Returns -1 when there is no local player, so the lookups below then ask the audio
        // manager about entity id -1.
        return Minecraft.m_91087_().f_91074_ != null ?
                Minecraft.m_91087_().f_91074_.m_19879_() : -1;
    }

    private boolean isAudioPlaying() {
        if (f_97732_.isBlockMode()) return RadioAudioManager.isPlaying(f_97732_.getBlockPos());
        return RadioAudioManager.isEntityPlaying(selfEntityId());
    }

    private boolean isAudioPaused() {
        if (f_97732_.isBlockMode()) return RadioAudioManager.isPaused(f_97732_.getBlockPos());
        return RadioAudioManager.isEntityPaused(selfEntityId());
    }

    /**
     * Volume falls back to the one the menu was opened with when nothing is playing.
     */
    private float getAudioVolume() {
        if (isAudioPlaying()) {
            if (f_97732_.isBlockMode()) return RadioAudioManager.getVolume(f_97732_.getBlockPos());
            return RadioAudioManager.getEntityVolume(selfEntityId());
        }
        return f_97732_.getVolume();
    }

    private long getAudioPosition() {
        if (f_97732_.isBlockMode()) return RadioAudioManager.getPosition(f_97732_.getBlockPos());
        return RadioAudioManager.getEntityPosition(selfEntityId());
    }

    private long getAudioDuration() {
        if (f_97732_.isBlockMode()) return RadioAudioManager.getDuration(f_97732_.getBlockPos());
        return RadioAudioManager.getEntityDuration(selfEntityId());
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int x = f_97735_;
        int y = f_97736_;

        playBtn = Button.m_253074_(Component.m_237113_(getPlayBtnLabel()), btn -> togglePlay())
                .m_252987_(x + 30, y + 18, 60, 18).m_253136_();
        m_142416_(playBtn);

        // The stop button clears both local flags unconditionally, whatever the server does with
        // the stop request.
        m_142416_(Button.m_253074_(Component.m_237113_("[] Stop"), btn -> {
            doStop();
            playing = false;
            paused = false;
            playBtn.m_93666_(Component.m_237113_("> Play"));
        }).m_252987_(x + 94, y + 18, 60, 18).m_253136_());

        repeatBtn = Button.m_253074_(Component.m_237113_(repeatState ? "[R]" : "R"), btn -> toggleRepeat())
                .m_252987_(x + 156, y + 18, 16, 18).m_253136_();
        m_142416_(repeatBtn);
    }

    private String getPlayBtnLabel() {
        if (playing && !paused) return "|| Pause";
        return "> Play";
    }

    // ── 循环播放控制 ──

    private boolean isRepeatOn() {
        return repeatState;
    }

    private void toggleRepeat() {
        // The local audio manager is updated first, so the change is heard at once. The packet
        // then carries the new state, with hand index 0 in block mode, where no hand exists.
        repeatState = !repeatState;
        if (f_97732_.isBlockMode()) {
            tornezo.audio.RadioAudioManager.setRepeat(f_97732_.getBlockPos(), repeatState);
        } else {
            tornezo.audio.RadioAudioManager.setEntityRepeat(selfEntityId(), repeatState);
        }
        tornezo.network.RadioNetwork.CHANNEL.sendToServer(
                new tornezo.network.RadioNetwork.C2SBoomboxRepeat(
                        f_97732_.isBlockMode(), f_97732_.getBlockPos(),
                        f_97732_.isBlockMode() ? 0 : f_97732_.getHand().ordinal(),
                        repeatState));
        repeatBtn.m_93666_(Component.m_237113_(repeatState ? "[R]" : "R"));
    }

    @Override
    protected void m_181908_() {
        super.m_181908_();
        // While playing, an empty cassette slot or a cassette with an empty URL sends a stop. The
        // paused flag is left unchanged.
        if (playing) {
            ItemStack cassette = f_97732_.m_38853_(0).m_7993_();
            if (cassette.m_41619_() || CassetteItem.getUrl(cassette).isEmpty()) {
                doStop();
                playing = false;
                playBtn.m_93666_(Component.m_237113_("> Play"));
            }
        }
    }

    private void togglePlay() {
        // Three-way toggle: playing becomes paused, paused resumes, and anything else starts
        // playback.
        if (playing && !paused) {
            doPause();
            paused = true;
            playBtn.m_93666_(Component.m_237113_("> Play"));
        } else if (playing && paused) {
            doResume();
            paused = false;
            playBtn.m_93666_(Component.m_237113_("|| Pause"));
        } else {
            doPlay();
        }
    }

    /**
     * Does nothing without a cassette or a URL, so the button then changes nothing. The play
     * packets use mode 1; doStop, doPause and doResume use 0, 2 and 3.
     */
    private void doPlay() {
        ItemStack cassette = f_97732_.m_38853_(0).m_7993_();
        if (cassette.m_41619_()) return;
        String url = CassetteItem.getUrl(cassette);
        if (url.isEmpty()) return;

        if (f_97732_.isBlockMode()) {
            RadioNetwork.CHANNEL.sendToServer(
                    new RadioNetwork.C2SBoomboxBlockPlay(f_97732_.getBlockPos(), 1));
            // Block mode follows play with the slider's current volume; the item-mode path sends
            // no volume here.
            RadioNetwork.CHANNEL.sendToServer(
                    new RadioNetwork.C2SBoomboxBlockVolume(f_97732_.getBlockPos(), currentVolume));
        } else {
            RadioNetwork.CHANNEL.sendToServer(
                    new RadioNetwork.C2SBoomboxItemPlay(f_97732_.getHand().ordinal(), 1));
        }
        playing = true;
        paused = false;
        playBtn.m_93666_(Component.m_237113_("|| Pause"));
    }

    private void doStop() {
        if (f_97732_.isBlockMode()) {
            RadioNetwork.CHANNEL.sendToServer(
                    new RadioNetwork.C2SBoomboxBlockPlay(f_97732_.getBlockPos(), 0));
        } else {
            RadioNetwork.CHANNEL.sendToServer(
                    new RadioNetwork.C2SBoomboxItemPlay(f_97732_.getHand().ordinal(), 0));
        }
    }

    private void doPause() {
        if (f_97732_.isBlockMode()) {
            RadioNetwork.CHANNEL.sendToServer(
                    new RadioNetwork.C2SBoomboxBlockPlay(f_97732_.getBlockPos(), 2));
        } else {
            RadioNetwork.CHANNEL.sendToServer(
                    new RadioNetwork.C2SBoomboxItemPlay(f_97732_.getHand().ordinal(), 2));
        }
    }

    private void doResume() {
        if (f_97732_.isBlockMode()) {
            RadioNetwork.CHANNEL.sendToServer(
                    new RadioNetwork.C2SBoomboxBlockPlay(f_97732_.getBlockPos(), 3));
        } else {
            RadioNetwork.CHANNEL.sendToServer(
                    new RadioNetwork.C2SBoomboxItemPlay(f_97732_.getHand().ordinal(), 3));
        }
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
        int x = f_97735_;
        int y = f_97736_;

        // 背景
        VanillaGuiStyle.drawBackground(g, x, y, W, H);

        // 卡带槽
        drawSlotBg(g, x + 7, y + 19);

        // 玩家背包槽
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
        // The background is drawn before super renders the slots, and the bars and title are drawn
        // after, so they sit on top.
        this.m_280273_(g);
        super.m_88315_(g, mx, my, pt);

        int x = f_97735_;
        int y = f_97736_;

        // 标题
        g.m_280614_(f_96547_, f_96539_, x + 8, y + 6, 0x555555, false);

        // 进度条
        renderProgressBar(g, x, y);

        // 音量条
        renderVolumeBar(g, x, y);

        this.m_280072_(g, mx, my);
    }

    private void renderProgressBar(GuiGraphics g, int x, int y) {
        int bx = x + PROG_X;
        int by = y + PROG_Y;
        // During a drag the bar shows the pending seek target instead of the live position, so the
        // marker follows the mouse.
        long pos = draggingProgress && dragSeekPos >= 0 ? dragSeekPos : getAudioPosition();
        long dur = getAudioDuration();

        VanillaGuiStyle.drawBarFrame(g, bx, by, PROG_W, BAR_H);
        g.m_280509_(bx, by, bx + PROG_W, by + BAR_H, 0xFF333333);

        if (dur > 0 && dur < Long.MAX_VALUE) {
            // Example: position 30000 and duration 120000 give a ratio of 0.25 and a fill of 22
            // pixels (22.5 truncated), labelled "0:30 / 2:00". The min caps the fill at the full
            // bar if the position overshoots.
            float ratio = Math.min(1f, pos / (float) dur);
            int fillW = (int) (PROG_W * ratio);
            g.m_280509_(bx, by, bx + fillW, by + BAR_H, 0xFF44AA44);
            // 指示点
            g.m_280509_(bx + fillW - 1, by - 2, bx + fillW + 1, by + BAR_H + 2, 0xFFFFFFFF);
            String timeStr = formatTime(pos) + " / " + formatTime(dur);
            g.m_280056_(f_96547_, timeStr, bx + PROG_W + 4, by - 1, 0x555555, false);
        } else if (dur == Long.MAX_VALUE) {
            g.m_280509_(bx, by, bx + PROG_W, by + BAR_H, 0xFF884444);
            g.m_280056_(f_96547_, "LIVE", bx + PROG_W + 4, by - 1, 0xAA0000, false);
        } else {
            g.m_280056_(f_96547_, "--:-- / --:--", bx + PROG_W + 4, by - 1, 0x777777, false);
        }
    }

    private void renderVolumeBar(GuiGraphics g, int x, int y) {
        int bx = x + VOL_X;
        int by = y + VOL_Y;

        g.m_280056_(f_96547_, "Vol", x + 8, by - 1, 0x555555, false);
        VanillaGuiStyle.drawBarFrame(g, bx, by, VOL_W, BAR_H);
        g.m_280509_(bx, by, bx + VOL_W, by + BAR_H, 0xFF333333);

        // Volume spans 0 to 3.0 across the bar. Example: 1.5 fills 45 of 90 pixels, shows "150%",
        // and turns red because it is above 1.0.
        int fillW = (int) (VOL_W * (currentVolume / 3.0f));
        int volColor = currentVolume > 1.0f ? 0xFFCC4444 : 0xFF4488CC;
        g.m_280509_(bx, by, bx + fillW, by + BAR_H, volColor);
        g.m_280509_(bx + fillW - 1, by - 2, bx + fillW + 1, by + BAR_H + 2, 0xFFFFFFFF);

        g.m_280056_(f_96547_, (int)(currentVolume * 100) + "%", bx + VOL_W + 4, by - 1, 0x555555, false);
    }

    /**
     * Empty override.
     */
    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {}

    // ── 进度条和音量条交互 ──

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Left button only. The progress bar grabs the click only when the duration is finite and
        // positive; otherwise the click falls through to the volume test and then to super.
        if (button == 0) {
            if (isInBar(mx, my, PROG_X, PROG_Y, PROG_W)) {
                long dur = getAudioDuration();
                if (dur > 0 && dur < Long.MAX_VALUE) {
                    draggingProgress = true;
                    updateProgressDrag(mx);
                    return true;
                }
            }
            if (isInBar(mx, my, VOL_X, VOL_Y, VOL_W)) {
                draggingVolume = true;
                updateVolumeDrag(mx);
                return true;
            }
        }
        return super.m_6375_(mx, my, button);
    }

    @Override
    public boolean m_7979_(double mx, double my, int button, double dx, double dy) {
        if (draggingProgress) { updateProgressDrag(mx); return true; }
        if (draggingVolume) { updateVolumeDrag(mx); return true; }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // The seek is sent once, on release, with the last dragged position, then the pending
        // target is cleared.
        if (draggingProgress && dragSeekPos >= 0) {
            if (f_97732_.isBlockMode()) {
                RadioNetwork.CHANNEL.sendToServer(
                        new RadioNetwork.C2SBoomboxBlockSeek(f_97732_.getBlockPos(), dragSeekPos));
            } else {
                RadioNetwork.CHANNEL.sendToServer(
                        new RadioNetwork.C2SBoomboxItemSeek(f_97732_.getHand().ordinal(), dragSeekPos));
            }
            dragSeekPos = -1;
        }
        if (draggingVolume) {
            if (f_97732_.isBlockMode()) {
                RadioNetwork.CHANNEL.sendToServer(
                        new RadioNetwork.C2SBoomboxBlockVolume(f_97732_.getBlockPos(), currentVolume));
            } else {
                // Falls back to hand index 0 if the menu has no hand.
                RadioNetwork.CHANNEL.sendToServer(
                        new RadioNetwork.C2SBoomboxItemVolume(f_97732_.getHand() != null ? f_97732_.getHand().ordinal() : 0, currentVolume));
            }
        }
        draggingProgress = false;
        draggingVolume = false;
        return super.m_6348_(mx, my, button);
    }

    private boolean isInBar(double mx, double my, int barOffX, int barOffY, int barW) {
        int bx = f_97735_ + barOffX;
        int by = f_97736_ + barOffY;
        // The hit area extends 2 pixels beyond each end and 4 pixels above and below the bar, so
        // the thin bar is easier to grab.
        return mx >= bx - 2 && mx <= bx + barW + 2
                && my >= by - 4 && my <= by + BAR_H + 4;
    }

    private void updateProgressDrag(double mx) {
        float ratio = getBarRatio(mx, PROG_X, PROG_W);
        long dur = getAudioDuration();
        // Truncated to whole units of the duration. Example: ratio 0.5 of a 200000 duration
        // targets 100000.
        dragSeekPos = (long) (dur * ratio);
    }

    private void updateVolumeDrag(double mx) {
        // Applied to the local audio on every drag step; the server only learns the final value in
        // the release handler.
        currentVolume = getBarRatio(mx, VOL_X, VOL_W) * 3.0f;
        if (f_97732_.isBlockMode()) {
            RadioAudioManager.setVolume(f_97732_.getBlockPos(), currentVolume);
        } else {
            RadioAudioManager.setEntityVolume(selfEntityId(), currentVolume);
        }
    }

    private float getBarRatio(double mx, int barOffX, int barW) {
        int bx = f_97735_ + barOffX;
        // Clamped to 0..1, so dragging past either end pins to the limit. Example: 15 pixels into
        // a 90-pixel bar gives about 0.167.
        return Math.max(0, Math.min(1, (float)(mx - bx) / barW));
    }

    private static String formatTime(long ms) {
        // Example: 125000 gives 125 seconds, shown as "2:05". Zero and negative values show
        // "0:00".
        if (ms <= 0) return "0:00";
        long totalSec = ms / 1000;
        long min = totalSec / 60;
        long sec = totalSec % 60;
        return String.format("%d:%02d", min, sec);
    }

    /**
     * Binds this screen's constructor to the boombox menu type, so opening that menu on the client
     * builds a BoomboxScreen.
     */
    public static void register() {
        MenuScreens.m_96206_(ModMenuTypes.BOOMBOX.get(),
                (menu, inv, title) ->
                        new BoomboxScreen(menu, inv, title));
    }
}
