package tornezo;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.nio.file.Path;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;

/**
 * Test helper: what OpenAL Soft's WAV writer (stubs/alsoft-test.conf: mono, 16 bit, 48 kHz) wrote since a mark,
 * and the test audio the tests make themselves (sine WAV files, served from 127.0.0.1 when a URL is needed).
 */
public final class SoundOutput {
    public static final Path FILE = Path.of("/tmp/tornezo-test-output.wav");
    public static final int RATE = 48000;

    private SoundOutput() {}

    /** The current end of the output, to read what is written after it. */
    public static long mark() throws IOException {
        return Files.exists(FILE) ? Files.size(FILE) : 0;
    }

    /** The samples written since the mark (the header's data chunk is skipped; sample-aligned). */
    public static short[] since(long mark) throws IOException {
        try (RandomAccessFile f = new RandomAccessFile(FILE.toFile(), "r")) {
            long start = Math.max(mark, 68);
            start += (start - 68) & 1;
            int n = (int) Math.max(0, (f.length() - start) / 2);
            byte[] b = new byte[n * 2];
            f.seek(start);
            f.readFully(b);
            short[] s = new short[n];
            ByteBuffer.wrap(b).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(s);
            return s;
        }
    }

    /** Root mean square of the samples, 0..32767. */
    public static double rms(short[] s) {
        double sum = 0;
        for (short v : s) sum += (double) v * v;
        return s.length == 0 ? 0 : Math.sqrt(sum / s.length);
    }

    /** Amplitude of one frequency in the samples (Goertzel), in the same scale as the samples. */
    public static double tone(short[] s, double hz) {
        double w = 2 * Math.PI * hz / RATE, c = 2 * Math.cos(w), s1 = 0, s2 = 0;
        for (short v : s) {
            double s0 = v + c * s1 - s2;
            s2 = s1;
            s1 = s0;
        }
        double power = s1 * s1 + s2 * s2 - c * s1 * s2;
        return s.length == 0 ? 0 : 2 * Math.sqrt(Math.max(0, power)) / s.length;
    }

    /** Writes a mono 16-bit WAV of a sine tone. */
    public static Path sineWav(Path file, double hz, double seconds) throws IOException {
        int n = (int) (seconds * RATE);
        ByteBuffer b = ByteBuffer.allocate(44 + n * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + n * 2).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                .putShort((short) 2).putShort((short) 16).put("data".getBytes()).putInt(n * 2);
        for (int i = 0; i < n; i++) b.putShort((short) (12000 * Math.sin(2 * Math.PI * hz * i / RATE)));
        Files.createDirectories(file.toAbsolutePath().getParent());
        return Files.write(file, b.array());
    }

    /** Serves the file at http://127.0.0.1:PORT/NAME (byte ranges too); stop the server when done. */
    public static HttpServer serve(Path file) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", ex -> {
            byte[] body = Files.readAllBytes(file);
            // byte ranges as web servers answer them: ffmpeg seeks with them when started at an offset
            String range = ex.getRequestHeaders().getFirst("Range");
            int from = range == null ? 0 : Integer.parseInt(range.replaceAll("bytes=(\\d+)-.*", "$1"));
            ex.getResponseHeaders().add("Content-Type", "audio/wav");
            ex.getResponseHeaders().add("Accept-Ranges", "bytes");
            if (range != null) ex.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + (body.length - 1) + "/" + body.length);
            ex.sendResponseHeaders(range == null ? 200 : 206, body.length - from);
            ex.getResponseBody().write(body, from, body.length - from);
            ex.close();
        });
        server.start();
        return server;
    }

    public static String url(HttpServer server, Path file) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/" + file.getFileName();
    }
}
