/*
 * Client screen for a cassette recorder block, where the player enters an audio URL or picks a
 * local file, names the tape and asks the server to record it. Picking a file fills an empty name
 * from the file name; a background thread then reads the file and sends it to the server in
 * numbered chunks. When the upload finishes, the thread puts a "tornezo_local:" reference into the
 * URL box on the client thread. The uploading flag shared by these steps blocks a second pick and
 * shows a status line.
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
import tornezo.init.ModMenuTypes;
import tornezo.network.RadioNetwork;
import tornezo.util.FileBrowser;

@OnlyIn(Dist.CLIENT)
public class CassetteRecorderScreen extends AbstractContainerScreen<CassetteRecorderMenu> {

    private EditBox urlBox;
    private EditBox nameBox;
    private Button browseBtn;
    private boolean uploading = false;

    public CassetteRecorderScreen(final CassetteRecorderMenu menu, final Inventory inv,
                                  final Component title) {
        super(menu, inv, title);
        // Panel is 176 by 186 pixels; the base init centres the panel from these sizes, so they
        // must be set before it runs.
        this.f_97726_ = 176;
        this.f_97727_ = 186;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Widget positions are offsets from the panel corner computed by the base init just above.
        int x = this.f_97735_;
        int y = this.f_97736_;

        urlBox = new EditBox(this.f_96547_, x + 8, y + 44, 138, 16, Component.m_237113_("URL"));
        // The URL box takes up to 512 characters, including a stored "tornezo_local:"
        // reference; the name box takes 128.
        urlBox.m_94199_(512);
        urlBox.m_257771_(Component.m_237113_("URL or click ..."));
        this.m_142416_(urlBox);

        browseBtn = Button.m_253074_(Component.m_237113_("..."), btn -> {
            browseFile();
        }).m_252987_(x + 148, y + 43, 20, 18).m_253136_();
        this.m_142416_(browseBtn);

        nameBox = new EditBox(this.f_96547_, x + 8, y + 72, 160, 16, Component.m_237113_("Name"));
        nameBox.m_94199_(128);
        nameBox.m_257771_(Component.m_237113_("Custom name (optional)"));
        this.m_142416_(nameBox);

        this.m_142416_(Button.m_253074_(Component.m_237113_("Record"), btn -> {
            record();
        }).m_252987_(x + 48, y + 90, 80, 16).m_253136_());
    }

    private void browseFile() {
        // Ignored while an upload runs, so only one file is sent at a time.
        if (uploading) return;
        FileBrowser.open(this::onFileSelected);
    }

    private void onFileSelected(File file) {
        // Flag and button are reset only on the client thread when the upload thread ends, on
        // success or failure.
        uploading = true;
        browseBtn.f_93623_ = false;

        // One id per upload; it prefixes the stored reference and goes with every chunk.
        String fileId = AudioFileStorage.generateFileId();
        String fileName = file.getName();

        // A typed name is kept; an empty one takes the file name minus its last extension, e.g.
        // "song.mix.mp3" gives "song.mix", while ".ogg" keeps its whole name because dot must be
        // above 0.
        if (nameBox.m_94155_().trim().isEmpty()) {
            String baseName = fileName;
            int dot = baseName.lastIndexOf('.');
            if (dot > 0) baseName = baseName.substring(0, dot);
            nameBox.m_94144_(baseName);
        }

        new Thread(() -> {
            try {
                byte[] data = AudioFileStorage.readLocalFile(file);
                // Rounds up so the tail gets its own chunk: a file of 2.5 chunk sizes gives 3
                // chunks, the last holding half a chunk. An empty file gives 0 chunks and sends
                // nothing, yet the reference is still set.
                int totalChunks = (int) Math.ceil(data.length / (double) AudioFileStorage.CHUNK_SIZE);
                // Anything other than letters, digits, dot, underscore and hyphen becomes an
                // underscore, e.g. "my song!.mp3" gives "my_song_.mp3".
                String storedRef = "tornezo_local:" + fileId + "_" + fileName.replaceAll("[^a-zA-Z0-9._-]", "_");

                for (int i = 0; i < totalChunks; i++) {
                    int offset = i * AudioFileStorage.CHUNK_SIZE;
                    // Caps the last chunk at the bytes left.
                    int len = Math.min(AudioFileStorage.CHUNK_SIZE, data.length - offset);
                    byte[] chunk = new byte[len];
                    System.arraycopy(data, offset, chunk, 0, len);
                    RadioNetwork.CHANNEL.sendToServer(
                        new RadioNetwork.C2SAudioUpload(fileId, fileName, i, totalChunks, chunk));
                    // Pauses 5 ms between chunks, none after the last.
                    if (i < totalChunks - 1) Thread.sleep(5);
                }

                // Widget and flag changes run on the client thread, not on this worker.
                Minecraft.m_91087_().execute(() -> {
                    urlBox.m_94144_(storedRef);
                    uploading = false;
                    browseBtn.f_93623_ = true;
                });

            } catch (Exception e) {
                // On failure the URL box keeps its old text; chunks already sent stay sent.
                LogManager.getLogger("TorneZo").error("[TorneZo] Upload failed", e);
                Minecraft.m_91087_().execute(() -> {
                    uploading = false;
                    browseBtn.f_93623_ = true;
                });
            }
        }, "TorneZo-Upload").start();
    }

    private void record() {
        String url = urlBox.m_94155_().trim();
        // Nothing is sent for a blank URL; a blank name is sent as an empty string.
        if (url.isEmpty()) return;
        String name = nameBox.m_94155_().trim();
        RadioNetwork.CHANNEL.sendToServer(
            new RadioNetwork.C2SCassetteRecord(f_97732_.getBlockPos(), url, name));
        urlBox.m_94144_("");
        nameBox.m_94144_("");
    }

    @Override
    protected void m_7286_(final GuiGraphics g, final float pt, final int mx, final int my) {
        int x = this.f_97735_;
        int y = this.f_97736_;
        // Draws the panel, the recorder slot frame at (79, 19), the player grid from y 109 and the
        // hotbar at y 167.
        VanillaGuiStyle.drawBackground(g, x, y, f_97726_, f_97727_);

        drawSlotBg(g, x + 79, y + 19);

        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                drawSlotBg(g, x + 7 + col * 18, y + 84 + 25 + row * 18);
        for (int col = 0; col < 9; col++)
            drawSlotBg(g, x + 7 + col * 18, y + 84 + 83);
    }

    private void drawSlotBg(GuiGraphics g, int sx, int sy) {
        VanillaGuiStyle.drawSlot(g, sx, sy);
    }

    @Override
    public void m_88315_(final GuiGraphics g, final int mx, final int my, final float pt) {
        // Dims the world behind first; the base then draws panel, widgets and items, with text and
        // tooltips on top.
        this.m_280273_(g);
        super.m_88315_(g, mx, my, pt);

        int x = this.f_97735_;
        int y = this.f_97736_;

        // The title is drawn here at (8, 6) because the label hook below is empty.
        g.m_280614_(this.f_96547_, this.f_96539_, x + 8, y + 6, 0x555555, false);
        g.m_280056_(this.f_96547_, "URL:", x + 8, y + 34, 0x555555, false);
        g.m_280056_(this.f_96547_, "Name:", x + 8, y + 62, 0x555555, false);

        // Shown from file pick until the upload thread finishes.
        if (uploading)
            g.m_280056_(this.f_96547_, "Uploading...", x + 8, y + 112, 0xAA6600, false);

        this.m_280072_(g, mx, my);
    }

    /**
     * Left empty so the base class draws no title or inventory label of its own.
     */
    @Override
    protected void m_280003_(final GuiGraphics g, final int mx, final int my) {
    }

    @Override
    public boolean m_7933_(final int keyCode, final int scanCode, final int modifiers) {
        // A focused box keeps every key but Escape, so the inventory and number keys type into it
        // instead of closing the screen or moving slots.
        final EditBox box = urlBox.m_93696_() ? urlBox : nameBox.m_93696_() ? nameBox : null;
        // 256 is Escape's key code. The box's own result is ignored and true returned, so the key
        // never reaches the base handler.
        if (box != null && keyCode != 256) {
            box.m_7933_(keyCode, scanCode, modifiers);
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    /**
     * Binds the recorder menu type to this screen, so opening that menu on the client builds one.
     */
    public static void register() {
        MenuScreens.m_96206_(ModMenuTypes.CASSETTE_RECORDER.get(),
            (menu, playerInv, title) -> new CassetteRecorderScreen(menu, playerInv, title));
    }
}
