/*
 * Receives audio files in chunks, stores them under the world's tornezo_audio folder and maps
 * "tornezo_local:" URLs back to readable file paths. On the server, startUpload opens a session
 * keyed by fileId and receiveChunk fills it. finalizeUpload then removes the session, joins its
 * chunks, writes the file and returns the prefixed stored name. On the client, resolveLocalUrl
 * looks in the local cache and then in the hosted world's folder. When neither has the file,
 * requestFile parks a callback that onFileReceived runs once the bytes arrive. Both maps are
 * concurrent and are shared across calls.
 */
package tornezo.audio;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AudioFileStorage {

    private static final Logger LOG = LogManager.getLogger("TorneZo");

    public static final String PREFIX = "tornezo_local:";
    public static final int CHUNK_SIZE = 30000;
    public static final long MAX_FILE_SIZE = 50 * 1024 * 1024; // 50MB
    /**
     * Ceiling division, so a final partial chunk still counts: (52428800 + 29999) / 30000 = 1748
     * chunks.
     */
    private static final int MAX_CHUNKS = (int) ((MAX_FILE_SIZE + CHUNK_SIZE - 1) / CHUNK_SIZE);

    // ================================================================
    //  SERVER SIDE
    // ================================================================

    private static final Map<String, UploadSession> uploadSessions = new ConcurrentHashMap<>();

    /**
     * Holds one slot per chunk index. The upload is complete when receivedCount reaches
     * totalChunks, whatever order the chunks arrive in.
     */
    public static class UploadSession {
        public final String   fileId;
        public final String   fileName;
        public final int      totalChunks;
        public final byte[][] chunks;
        public int            receivedCount = 0;

        public UploadSession(String fileId, String fileName, int totalChunks) {
            this.fileId      = fileId;
            this.fileName    = fileName;
            this.totalChunks = totalChunks;
            this.chunks      = new byte[totalChunks][];
        }

        /**
         * Rejects an out-of-range or already filled index without counting it, so duplicates
         * cannot push the count to completion. It returns true only for the chunk that fills the
         * last slot. Synchronized so concurrent adds keep the count exact.
         */
        public synchronized boolean addChunk(int index, byte[] data) {
            if (index < 0 || index >= totalChunks || chunks[index] != null) return false;
            chunks[index] = data;
            receivedCount++;
            return receivedCount >= totalChunks;
        }

        /**
         * Sums the chunk lengths first, then copies the chunks in index order; for example, chunks
         * of 30000 and 500 bytes give a 30500-byte array.
         */
        public byte[] assemble() {
            int total = 0;
            for (byte[] c : chunks) total += c.length;
            byte[] result = new byte[total];
            int offset = 0;
            for (byte[] c : chunks) { System.arraycopy(c, 0, result, offset, c.length); offset += c.length; }
            return result;
        }
    }

    /**
     * An out-of-range count is only logged, so later chunks for that id find no session. A
     * repeated fileId replaces the old session and drops its chunks.
     */
    public static void startUpload(String fileId, String fileName, int totalChunks) {
        if (totalChunks < 0 || totalChunks > MAX_CHUNKS) {
            LOG.warn("[TorneZo] Upload rejected: {} ({} chunks, max {})", fileName, totalChunks, MAX_CHUNKS);
            return;
        }
        uploadSessions.put(fileId, new UploadSession(fileId, fileName, totalChunks));
        LOG.info("[TorneZo] Upload started: {} ({} chunks)", fileName, totalChunks);
    }

    /**
     * Returns false for an unknown id, null or oversized data, or a rejected index. It returns
     * true only when this chunk completes the upload.
     */
    public static boolean receiveChunk(String fileId, int chunkIndex, byte[] data) {
        UploadSession session = uploadSessions.get(fileId);
        if (session == null) return false;
        if (data == null || data.length > CHUNK_SIZE) return false;
        return session.addChunk(chunkIndex, data);
    }

    /**
     * Removing the session first means a second finalize for the same id returns null. For
     * example, id a1b2c3d4 with "my song.ogg" is stored as "a1b2c3d4_my song.ogg" sanitized to
     * "a1b2c3d4_my_song.ogg" and returned as "tornezo_local:a1b2c3d4_my_song.ogg".
     */
    public static String finalizeUpload(String fileId, Path worldDir) {
        UploadSession session = uploadSessions.remove(fileId);
        if (session == null) return null;
        try {
            Path audioDir = worldDir.resolve("tornezo_audio");
            Files.createDirectories(audioDir);
            String storedName = fileId + "_" + sanitizeFileName(session.fileName);
            Path target = audioDir.resolve(storedName);
            // Refuse names that escape the audio folder
            if (!target.normalize().startsWith(audioDir.normalize())) return null;
            Files.write(target, session.assemble());
            LOG.info("[TorneZo] File saved: {} ({})", storedName, target);
            return PREFIX + storedName;
        } catch (IOException e) {
            LOG.error("[TorneZo] Failed to save uploaded file", e);
            return null;
        }
    }

    /**
     * storedName is the part after PREFIX. Returns null when the path escapes the folder, the file
     * is missing or the read fails.
     */
    public static byte[] readServerFile(String storedName, Path worldDir) {
        try {
            Path audioDir = worldDir.resolve("tornezo_audio");
            Path file = audioDir.resolve(storedName);
            // Refuse names that escape the audio folder
            if (!file.normalize().startsWith(audioDir.normalize())) return null;
            if (!Files.exists(file)) return null;
            return Files.readAllBytes(file);
        } catch (IOException e) {
            LOG.error("[TorneZo] Failed to read server file: {}", storedName, e);
            return null;
        }
    }

    // ================================================================
    //  CLIENT SIDE
    // ================================================================

    // Kept on both sides: the static initializer assigns it, also on a dedicated server.
    private static final Map<String, Consumer<String>> pendingRequests =
            new ConcurrentHashMap<>();

    /**
     * Takes the first 8 hex characters of a random UUID, the part before its first hyphen.
     */
    public static String generateFileId() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    public static byte[] readLocalFile(File file) throws IOException {
        // Checks the size before reading, so an oversized file is never loaded into memory.
        if (file.length() > MAX_FILE_SIZE)
            throw new IOException("File too large: " + file.length() + " bytes (max " + MAX_FILE_SIZE + ")");
        return Files.readAllBytes(file.toPath());
    }

    @OnlyIn(Dist.CLIENT)
    public static String resolveLocalUrl(String url) {
        // URLs without the prefix are returned unchanged.
        if (!url.startsWith(PREFIX)) return url;
        String storedName = url.substring(PREFIX.length());

        // 1. Client cache (dari upload TorneZo)
        Path cached = getClientCacheDir().resolve(storedName);
        if (Files.exists(cached)) return cached.toAbsolutePath().toString();

        // 2. Server save folder (world folder) — untuk SP user
        Minecraft mc = Minecraft.m_91087_();
        // When a server object is available here, the file is looked for in that world's
        // tornezo_audio folder, the same place finalizeUpload writes to.
        if (mc.m_91092_() != null) {
            Path serverFile = mc.m_91092_()
                    .m_129843_(LevelResource.f_78182_)
                    .resolve("tornezo_audio").resolve(storedName);
            if (Files.exists(serverFile)) return serverFile.toAbsolutePath().toString();
        }

        // A null result tells the caller it must ask the server for the bytes.
        return null; // server file — perlu C2S request
    }

    @OnlyIn(Dist.CLIENT)
    public static void requestFile(String storedName, Consumer<String> onReady) {
        // Keeps one callback per name, so a second request for the same file replaces the first
        // callback.
        pendingRequests.put(storedName, onReady);
    }

    @OnlyIn(Dist.CLIENT)
    public static void onFileReceived(String storedName, byte[] data) {
        try {
            Path cacheDir = getClientCacheDir();
            Files.createDirectories(cacheDir);
            Path target = cacheDir.resolve(storedName);
            // Refuse names that escape the cache folder
            if (!target.normalize().startsWith(cacheDir.normalize())) return;
            Files.write(target, data);
            LOG.info("[TorneZo] Cached file: {}", target);
            // The file is cached before the callback runs, so later resolveLocalUrl calls find it
            // in the cache without another request.
            Consumer<String> callback = pendingRequests.remove(storedName);
            if (callback != null) callback.accept(target.toAbsolutePath().toString());
        } catch (IOException e) {
            LOG.error("[TorneZo] Failed to cache file: {}", storedName, e);
        }
    }

    @OnlyIn(Dist.CLIENT)
    private static Path getClientCacheDir() {
        return Minecraft.m_91087_().f_91069_.toPath()
                .resolve("tornezo_cache");
    }

    /**
     * Replaces each character outside letters, digits, dot, underscore and hyphen, so "../x"
     * becomes ".._x".
     */
    private static String sanitizeFileName(String name) {
        return name.replaceAll("[^a-zA-Z0-9._-]", "_");
    }
}
