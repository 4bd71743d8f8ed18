/*
 * Client-side container screen for a radio block, with a text box for an audio reference, play,
 * stop and repeat buttons, a seekable progress bar and a volume slider. Playback is driven by
 * packets sent over RadioNetwork.CHANNEL, while the bars read position, duration, volume and
 * repeat state from RadioAudioManager, keyed by the block position. A file picked through
 * FileBrowser is read on a worker thread and sent in chunks, and its stored reference is then
 * written into the URL box on the game thread so Play can use it. The mouse press, drag and
 * release overrides share drag flags: a press starts a drag, a drag updates it and a release
 * commits it.
 */
package tornezo.screen;

import java.io.File;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.apache.logging.log4j.LogManager;

import tornezo.audio.AudioFileStorage;
import tornezo.audio.RadioAudioManager;
import tornezo.init.ModMenuTypes;
import tornezo.network.RadioNetwork;
import tornezo.util.FileBrowser;

@OnlyIn(Dist.CLIENT)
public class RadioScreen extends AbstractContainerScreen<RadioMenu> {

    /**
     * Panel size in pixels; W also places the browse button and the upload label measured from the
     * right edge.
     */
    private static final int W = 256;
    private static final int H = 120;
    /**
     * Height of both bars; isInBar adds 4 px above and below it for hit testing.
     */
    private static final int BAR_H = 6;

    // Layout rows
    private static final int PROG_X = 10;
    /**
     * Bar offsets are relative to the panel's top-left corner, and rendering and hit testing both
     * add the same origin, so changing one here moves both the drawing and the clickable area.
     */
    private static final int PROG_Y = 72;
    private static final int PROG_W = 165;
    private static final int VOL_X = 35;
    private static final int VOL_Y = 94;
    private static final int VOL_W = 160;

    private EditBox urlBox;
    private Button playBtn;
    private Button repeatBtn;
    private Button browseBtn;
    /**
     * Set from RadioAudioManager when the screen opens and flipped only by this screen's buttons;
     * nothing here refreshes it from the server afterwards.
     */
    private boolean playing;
    /**
     * Volume on a 0 to 3 scale where 1.0 shows as 100%; it is sent with every Play and on slider
     * release.
     */
    private float currentVolume;
    /**
     * True while an upload thread runs; it blocks a second browse and shows the Uploading label.
     */
    private boolean uploading = false;
    private boolean draggingProgress = false;
    private boolean draggingVolume = false;
    /**
     * Seek target in ms chosen by dragging, or -1 when there is none; it is sent only on mouse
     * release.
     */
    private long dragSeekPos = -1;

    public RadioScreen(RadioMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = W;
        this.f_97727_ = H;
        // Reads from the client audio manager rather than the menu, so an already playing radio
        // opens showing Pause and its current volume.
        this.playing = RadioAudioManager.isPlaying(menu.getBlockPos());
        this.currentVolume = playing ? RadioAudioManager.getVolume(menu.getBlockPos())
                : menu.getVolume();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Widget positions are offsets from the inherited panel corner, read after the super call.
        int x = f_97735_, y = f_97736_;

        // URL box
        urlBox = new EditBox(f_96547_, x + 10, y + 22, 212, 16, Component.m_237113_("URL"));
        urlBox.m_94199_(512);
        // Prefilled with the menu's current reference so reopening the screen shows what was last
        // set.
        urlBox.m_94144_(f_97732_.getCurrentUrl());
        urlBox.m_257771_(Component.m_237113_("URL, YouTube, SoundCloud, or ..."));
        m_142416_(urlBox);

        // Browse button
        browseBtn = Button.m_253074_(Component.m_237113_("..."), b -> browseFile())
                .m_252987_(x + W - 32, y + 21, 22, 18).m_253136_();
        m_142416_(browseBtn);

        // Play/stop
        playBtn = Button.m_253074_(Component.m_237113_(playing ? "|| Pause" : "> Play"), b -> togglePlay())
                .m_252987_(x + 10, y + 44, 80, 20).m_253136_();
        m_142416_(playBtn);
        // Stop sends an empty reference, the same message as the Pause branch of togglePlay, but
        // unlike that branch it works when the URL box is empty.
        m_142416_(Button.m_253074_(Component.m_237113_("[] Stop"), b -> {
            RadioNetwork.CHANNEL.sendToServer(new RadioNetwork.C2SRadioPlay(f_97732_.getBlockPos(), ""));
            playing = false;
            playBtn.m_93666_(Component.m_237113_("> Play"));
        }).m_252987_(x + 95, y + 44, 80, 20).m_253136_());

        // Repeat
        boolean rep = RadioAudioManager.isRepeat(f_97732_.getBlockPos());
        repeatBtn = Button.m_253074_(Component.m_237113_(rep ? "[R]" : "R"), b -> {
            // Each click reads the value again instead of using rep, so the toggle follows the
            // manager's state rather than the one captured when the screen was built.
            boolean newVal = !RadioAudioManager.isRepeat(f_97732_.getBlockPos());
            RadioAudioManager.setRepeat(f_97732_.getBlockPos(), newVal);
            repeatBtn.m_93666_(Component.m_237113_(newVal ? "[R]" : "R"));
        }).m_252987_(x + 180, y + 44, 30, 20).m_253136_();
        m_142416_(repeatBtn);
    }

    private void browseFile() {
        if (uploading) return;
        FileBrowser.open(this::onFileSelected);
    }

    private void onFileSelected(File file) {
        // The busy flag is set and browseBtn.f_93623_ cleared before the thread starts; both
        // callbacks below restore them, so only one upload runs at a time.
        uploading = true;
        browseBtn.f_93623_ = false;

        // The id is made before the thread starts so the stored reference and every chunk carry
        // the same one.
        String fileId = AudioFileStorage.generateFileId();
        String fileName = file.getName();

        // Do all I/O on a background thread
        new Thread(() -> {
            try {
                byte[] data = AudioFileStorage.readLocalFile(file);
                // Chunk count rounds up: 2500 bytes with a chunk size of 1000 gives 3 chunks, and
                // len makes the last one 500 bytes. An empty file gives 0 chunks and sends
                // nothing, yet the reference is still written to the box.
                int totalChunks = (int) Math.ceil(data.length / (double) AudioFileStorage.CHUNK_SIZE);
                // Characters other than letters, digits, dot, underscore and hyphen become
                // underscores, so "my song.mp3" is stored as "my_song.mp3".
                String storedRef = "tornezo_local:" + fileId + "_" + fileName.replaceAll("[^a-zA-Z0-9._-]", "_");

                for (int i = 0; i < totalChunks; i++) {
                    int offset = i * AudioFileStorage.CHUNK_SIZE;
                    int len = Math.min(AudioFileStorage.CHUNK_SIZE, data.length - offset);
                    byte[] chunk = new byte[len];
                    System.arraycopy(data, offset, chunk, 0, len);
                    RadioNetwork.CHANNEL.sendToServer(
                            new RadioNetwork.C2SAudioUpload(fileId, fileName, i, totalChunks, chunk));
                    // Waits 5 ms between chunks but not after the last one.
                    if (i < totalChunks - 1) Thread.sleep(5);
                }

                // Callback to main thread for UI update
                Minecraft.m_91087_().execute(() -> {
                    urlBox.m_94144_(storedRef);
                    uploading = false;
                    browseBtn.f_93623_ = true;
                });
            } catch (Exception e) {
                LogManager.getLogger("TorneZo")
                        .error("[TorneZo] Upload failed", e);
                // On failure the URL box is left unchanged; only the busy state is reset so the
                // user can pick again.
                Minecraft.m_91087_().execute(() -> {
                    uploading = false;
                    browseBtn.f_93623_ = true;
                });
            }
        }, "TorneZo-Upload").start();
    }

    private void togglePlay() {
        String url = urlBox.m_94155_().trim();
        // With an empty box this returns before either branch, so the button cannot stop playback
        // then.
        if (url.isEmpty()) return;
        if (playing) {
            // The pause branch sends an empty reference, the same message as Stop.
            RadioNetwork.CHANNEL.sendToServer(new RadioNetwork.C2SRadioPlay(f_97732_.getBlockPos(), ""));
            playing = false;
            playBtn.m_93666_(Component.m_237113_("> Play"));
        } else {
            RadioNetwork.CHANNEL.sendToServer(new RadioNetwork.C2SRadioPlay(f_97732_.getBlockPos(), url));
            // The volume follows the play request so the new stream starts at the slider's level.
            RadioNetwork.CHANNEL.sendToServer(new RadioNetwork.C2SRadioVolume(f_97732_.getBlockPos(), currentVolume));
            playing = true;
            playBtn.m_93666_(Component.m_237113_("|| Pause"));
        }
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
        int x = f_97735_, y = f_97736_;
        // Panel background
        VanillaGuiStyle.drawBackground(g, x, y, W, H);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        m_280273_(g);
        super.m_88315_(g, mx, my, pt);
        int x = f_97735_, y = f_97736_;
        // Screen title
        g.m_280614_(f_96547_, this.f_96539_, x + 10, y + 8, 0x555555, false);
        if (uploading) {
            g.m_280056_(f_96547_, "Uploading...", x + W - 80, y + 8, 0xAA6600, false);
        }
        renderProgressBar(g, x, y);
        renderVolumeBar(g, x, y);
    }

    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {}

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // While the URL box has focus it keeps every key but Escape, so the inventory and number
        // keys type into it instead of closing the screen or moving slots.
        if (urlBox.m_93696_() && keyCode != 256) {
            urlBox.m_7933_(keyCode, scanCode, modifiers);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    private void renderProgressBar(GuiGraphics g, int x, int y) {
        int bx = x + PROG_X, by = y + PROG_Y;
        long pos;
        // During a seek drag the bar shows the pending target instead of the live position, so the
        // handle follows the mouse until release.
        if (draggingProgress && dragSeekPos >= 0) {
            pos = dragSeekPos;
        } else {
            pos = RadioAudioManager.getPosition(f_97732_.getBlockPos());
        }
        long dur = RadioAudioManager.getDuration(f_97732_.getBlockPos());

        // Frame + dark bg
        VanillaGuiStyle.drawBarFrame(g, bx, by, PROG_W, BAR_H);
        g.m_280509_(bx, by, bx + PROG_W, by + BAR_H, 0xFF333333);

        // Three duration cases: finite and positive draws a fill, Long.MAX_VALUE marks a live
        // stream, and 0 or less means nothing is known.
        if (dur > 0 && dur < Long.MAX_VALUE) {
            // For example, pos 30000 ms of dur 120000 ms gives ratio 0.25 and fillW 41 (165 × 0.25
            // = 41.25, truncated); min caps the fill at full width if the position overshoots.
            float ratio = Math.min(1f, (float) pos / dur);
            int fillW = (int) (PROG_W * ratio);
            // Filled portion (green)
            g.m_280509_(bx, by, bx + fillW, by + BAR_H, 0xFF44AA44);
            // Slider handle (white line at fill edge)
            int hx = bx + fillW;
            // The handle is 2 px wide and extends 2 px above and below the bar.
            g.m_280509_(hx - 1, by - 2, hx + 1, by + BAR_H + 2, 0xFFFFFFFF);

            // Time label outside the bar
            String timeStr = formatTime(pos) + " / " + formatTime(dur);
            g.m_280056_(f_96547_, timeStr, bx + PROG_W + 5, by - 1, 0x555555, false);
        } else if (dur == Long.MAX_VALUE) {
            // Live radio - full dark red bar
            g.m_280509_(bx, by, bx + PROG_W, by + BAR_H, 0xFF884444);
            g.m_280056_(f_96547_, "LIVE", bx + PROG_W + 5, by - 1, 0xAA0000, false);
        } else {
            g.m_280056_(f_96547_, "--:-- / --:--", bx + PROG_W + 5, by - 1, 0x777777, false);
        }
    }

    private void renderVolumeBar(GuiGraphics g, int x, int y) {
        int bx = x + VOL_X, by = y + VOL_Y;
        float vol = currentVolume;

        // Label outside the bar
        g.m_280056_(f_96547_, "Vol", x + 10, by - 1, 0x555555, false);

        // Vol bar (0-3 range, normalized)
        VanillaGuiStyle.drawBarFrame(g, bx, by, VOL_W, BAR_H);
        g.m_280509_(bx, by, bx + VOL_W, by + BAR_H, 0xFF333333);

        // The full width stands for volume 3.0, so 1.5 fills 80 of 160 px and reads 150%; anything
        // above 1.0 is drawn red.
        int fillW = (int) (VOL_W * (vol / 3f));
        int volColor = vol > 1.0f ? 0xFFCC4444 : 0xFF4488CC; // red if >100%
        g.m_280509_(bx, by, bx + fillW, by + BAR_H, volColor);
        // Slider handle
        int hx = bx + fillW;
        g.m_280509_(hx - 1, by - 2, hx + 1, by + BAR_H + 2, 0xFFFFFFFF);

        // Percentage outside the bar
        g.m_280056_(f_96547_, (int) (vol * 100) + "%", bx + VOL_W + 5, by - 1, 0x555555, false);
    }

    @Override
    public boolean m_6375_(double mx, double my, int button) {
        // Only left-button presses start drags. A press on the progress bar is consumed only when
        // the duration is finite and positive; otherwise it falls through to the volume check and
        // then to super.
        if (button == 0) {
            // Progress bar click
            if (isInBar(mx, my, PROG_X, PROG_Y, PROG_W)) {
                long dur = RadioAudioManager.getDuration(f_97732_.getBlockPos());
                if (dur > 0 && dur < Long.MAX_VALUE) {
                    draggingProgress = true;
                    updateProgressDrag(mx);
                    return true;
                }
            }
            // Volume bar click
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
        // Drags keep updating whichever bar was pressed even after the pointer leaves its hit
        // area, because only the flags are checked.
        if (draggingProgress) {
            updateProgressDrag(mx);
            return true;
        }
        if (draggingVolume) {
            updateVolumeDrag(mx);
            return true;
        }
        return super.m_7979_(mx, my, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mx, double my, int button) {
        // Release commits the drag: one seek packet with the last dragged position and one volume
        // packet, since during the drag the volume changed only in the local manager. Both flags
        // are cleared for any button.
        if (draggingProgress && dragSeekPos >= 0) {
            RadioNetwork.CHANNEL.sendToServer(
                    new RadioNetwork.C2SRadioSeek(f_97732_.getBlockPos(), dragSeekPos));
            dragSeekPos = -1;
        }
        if (draggingVolume) {
            RadioNetwork.CHANNEL.sendToServer(
                    new RadioNetwork.C2SRadioVolume(f_97732_.getBlockPos(), currentVolume));
        }
        draggingProgress = false;
        draggingVolume = false;
        return super.m_6348_(mx, my, button);
    }

    private boolean isInBar(double mx, double my, int barOffX, int barOffY, int barW) {
        int bx = f_97735_ + barOffX, by = f_97736_ + barOffY;
        // The hit area is the bar widened by 2 px on each side and by 4 px above and below.
        return mx >= bx - 2 && mx <= bx + barW + 2 && my >= by - 4 && my <= by + BAR_H + 4;
    }

    private void updateProgressDrag(double mx) {
        float ratio = getBarRatio(mx, PROG_X, PROG_W);
        long dur = RadioAudioManager.getDuration(f_97732_.getBlockPos());
        // For example, ratio 0.5 of a 180000 ms track gives a seek target of 90000 ms.
        dragSeekPos = (long) (dur * ratio);
    }

    private void updateVolumeDrag(double mx) {
        // Applied locally at once so the sound changes while dragging, before the server hears of
        // it on release.
        currentVolume = getBarRatio(mx, VOL_X, VOL_W) * 3.0f; // 0-3 range
        RadioAudioManager.setVolume(f_97732_.getBlockPos(), currentVolume);
    }

    private float getBarRatio(double mx, int barOffX, int barW) {
        int bx = f_97735_ + barOffX;
        // Clamped to 0..1, so dragging left of the bar gives 0 and dragging right of it gives 1.
        return Math.max(0f, Math.min(1f, (float) (mx - bx) / barW));
    }

    private static String formatTime(long ms) {
        // Zero and negative values show 0:00; otherwise whole seconds are used, so 125000 ms
        // becomes 125 s and then "2:05". Minutes are never wrapped into hours.
        if (ms <= 0) return "0:00";
        long totalSec = ms / 1000;
        long min = totalSec / 60;
        long sec = totalSec % 60;
        return String.format("%d:%02d", min, sec);
    }

    /**
     * Links the radio menu type to this screen's constructor.
     */
    public static void register() {
        MenuScreens.m_96206_(ModMenuTypes.RADIO.get(),
                (menu, inv, title) -> new RadioScreen(menu, inv, title));
    }
}
