/*
 * Lets the player pick a media file from a native open dialog limited to nine audio and video
 * patterns; open returns immediately, and the callback fires later only if a path was chosen.
 */
package tornezo.util;

import java.io.File;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.PointerBuffer;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.util.tinyfd.TinyFileDialogs;

// Opens a native file dialog on a background thread and hands the chosen file back on the client thread.
@OnlyIn(Dist.CLIENT)
public class FileBrowser {

    private static final Logger LOG = LogManager.getLogger("TorneZo");

    /**
     * Glob patterns passed as the dialog filter; the description string at the dialog call is
     * written separately, so both must change together.
     */
    private static final String[] EXTENSIONS = {
        "*.mp3", "*.wav", "*.ogg", "*.flac",
        "*.m4a", "*.aac", "*.webm",
        "*.mp4", "*.mkv"
    };

    public static void open(Consumer<File> callback) {
        new Thread(() -> {
            try {
                String path;
                // The native strings and pointer array live on this thread's MemoryStack and are
                // freed when the block closes; the returned path is a Java String that outlives
                // it.
                try (MemoryStack stack = MemoryStack.stackPush()) {
                    PointerBuffer filters = stack.mallocPointer(EXTENSIONS.length);
                    for (String ext : EXTENSIONS) {
                        filters.put(stack.UTF8(ext));
                    }
                    // Flip sets position to zero and limit to the nine entries written, so the
                    // dialog reads the whole filter list.
                    filters.flip();

                    path = TinyFileDialogs.tinyfd_openFileDialog(
                        "Select Audio File",
                        null,
                        filters,
                        "Audio Files (mp3, wav, ogg, flac, m4a, aac, webm, mp4, mkv)",
                        false
                    );
                }

                if (path != null) {
                    File file = new File(path);
                    LOG.info("[TorneZo] File selected: {}", file.getAbsolutePath());
                    // Runs the callback on the client's main executor, so it may touch game state;
                    // a cancelled dialog never calls it.
                    Minecraft.m_91087_().execute(() -> callback.accept(file));
                } else {
                    LOG.info("[TorneZo] File selection cancelled");
                }
            } catch (Throwable t) {
                // Any failure, including native linkage errors, is logged here instead of escaping
                // the thread, and the callback is not called.
                LOG.error("[TorneZo] File browser error", t);
            }
        }, "TorneZo-FileBrowser").start();
    }
}
