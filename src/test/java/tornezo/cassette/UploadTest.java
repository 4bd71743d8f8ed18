/*
 * Drives the cassette recorder's file upload from its screen, and also sends hand-built upload and
 * file-request messages straight to the server. Each test starts a fresh Game and closes it
 * afterwards. Stored files land under the world's tornezo_audio folder, named as the upload id, an
 * underscore, then the file name with spaces and slashes turned into underscores; the tests check
 * them by name and byte for byte.
 */
package tornezo.cassette;

import static org.junit.jupiter.api.Assertions.*;

import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Game;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import tornezo.SoundOutput;
import tornezo.audio.AudioFileStorage;
import tornezo.init.ModBlocks;
import tornezo.network.RadioNetwork;

/** Uploading a local audio file, and the server's chunk assembly. */
class UploadTest {
    /**
     * browse writes the path to pick into this file just before pressing "...", and stop deletes
     * it so no later test finds an old answer there.
     */
    private static final Path ANSWER = Path.of("/tmp/zenity-answer");
    private static final BlockPos P = new BlockPos(2, 64, 0);
    private Game g;
    @TempDir Path dir;

    @BeforeEach
    void start() { g = Game.start(); }

    @AfterEach
    void stop() throws Exception {
        g.close();
        Files.deleteIfExists(ANSWER);
    }

    private EditBox urlBox() {
        // Relies on the URL field being the screen's first child, so reordering the screen's
        // widgets breaks every lookup in this class.
        return (EditBox) g.screen().children().get(0);
    }

    private long uploads() {
        // Counts only the C2SAudioUpload messages the client has sent, one per chunk.
        return g.sentToServer().stream().filter(m -> m instanceof RadioNetwork.C2SAudioUpload).count();
    }

    private void browse(Path file) throws Exception {
        g.place(P, new ItemStack(ModBlocks.CASSETTE_RECORDER.get()));
        g.rightClickBlock(P);
        Files.writeString(ANSWER, file.toString());
        g.click("...");
    }

    @Test
    void uploadedFileIsStoredAndReferenced() throws Exception {
        Path wav = SoundOutput.sineWav(dir.resolve("my song.wav"), 440, 0.7);
        browse(wav);
        Ticks.until(g, () -> urlBox().m_94155_().startsWith("tornezo_local:"));
        String stored = urlBox().m_94155_().substring("tornezo_local:".length());
        assertTrue(stored.endsWith("_my_song.wav"), stored);
        assertArrayEquals(Files.readAllBytes(wav), Files.readAllBytes(g.worldDir().resolve("tornezo_audio").resolve(stored)));
        // This 0.7-second tone goes out as three chunk messages; changing the tone length or the
        // chunk size changes the count.
        assertEquals(3, uploads());
        assertTrue(g.player().messages.stream().anyMatch(m -> m.getString().endsWith("File uploaded: my song.wav")));
    }

    @Test
    void fileOverFiftyMegabytesIsRefusedAndNothingSent() throws Exception {
        Path big = dir.resolve("big.wav");
        // setLength gives a file of 50 MiB plus one byte without writing any content, one byte
        // past the limit the test name refers to.
        try (RandomAccessFile f = new RandomAccessFile(big.toFile(), "rw")) { f.setLength(50L * 1024 * 1024 + 1); }
        browse(big);
        // Waiting for "Uploading..." to appear and then disappear makes sure the refusal has
        // finished before the messages are counted.
        Ticks.until(g, () -> g.texts().contains("Uploading..."));
        Ticks.until(g, () -> !g.texts().contains("Uploading..."));
        assertEquals(0, uploads());
        assertEquals("", urlBox().m_94155_());
    }

    private static void send(String id, String name, int index, int total, byte[] data) {
        // Skips the screen, so ids, indices, totals and chunk sizes can be chosen freely,
        // including ones the screen would never produce.
        RadioNetwork.CHANNEL.sendToServer(new RadioNetwork.C2SAudioUpload(id, name, index, total, data));
    }

    @Test
    void chunksAssembleAndBadUploadsAreRefused() throws Exception {
        Path audio = g.worldDir().resolve("tornezo_audio");
        // Chunks 0 and 1 of "dup" arrive, then index 1 again with 30000 bytes. The length 30006 =
        // 30000 + 3 + 3 and the value 3 at offset 30002 (the last byte of b) show that the first
        // copy of index 1 was kept.
        byte[] a = new byte[30000], b = {1, 2, 3};
        a[0] = 7;
        send("dup", "d.wav", 0, 3, a);
        send("dup", "d.wav", 1, 3, b);
        send("dup", "d.wav", 1, 3, a);
        // Nothing is written while a chunk is still missing.
        assertFalse(Files.exists(audio.resolve("dup_d.wav")));
        send("dup", "d.wav", 2, 3, b);
        byte[] whole = Files.readAllBytes(audio.resolve("dup_d.wav"));
        assertEquals(30006, whole.length);
        assertEquals(7, whole[0]);
        assertEquals(3, whole[30002]);
        // Each chunk here is only three bytes, yet the number of chunks alone exceeds what
        // MAX_FILE_SIZE allows at 30000 bytes a chunk, and the upload is refused.
        int many = (int) (AudioFileStorage.MAX_FILE_SIZE / 30000) + 2;
        for (int i = 0; i < many; i++) send("many", "m.wav", i, many, b);
        send("big", "b.wav", 0, 1, new byte[30001]);
        // Parent-directory segments in the id must not put a file above the world folder. In the
        // name they only turn into underscores, so "../s.wav" is stored as s_.._s.wav.
        send("../../up", "u.wav", 0, 1, b);
        send("s", "../s.wav", 0, 1, b);
        assertTrue(Files.exists(audio.resolve("s_.._s.wav")));
        assertFalse(Files.exists(audio.resolve("big_b.wav")));
        assertFalse(Files.exists(audio.resolve("many_m.wav")));
        assertFalse(Files.exists(g.worldDir().getParent().resolve("up_u.wav")));
        assertTrue(g.player().messages.stream().anyMatch(m -> m.getString().endsWith("Upload failed!")));
        Files.write(g.worldDir().resolve("secret.txt"), b);
        // A request naming a file outside tornezo_audio gets no S2CAudioFileResponse at all.
        RadioNetwork.CHANNEL.sendToServer(new RadioNetwork.C2SAudioFileRequest("../secret.txt"));
        assertTrue(g.sentTo(g.player()).stream().noneMatch(m -> m instanceof RadioNetwork.S2CAudioFileResponse));
    }
}
