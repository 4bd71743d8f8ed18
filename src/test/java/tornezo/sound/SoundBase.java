package tornezo.sound;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import com.sun.net.httpserver.HttpServer;

import host.Game;
import net.minecraft.world.item.ItemStack;
import tornezo.SoundOutput;
import tornezo.init.ModItems;
import tornezo.item.CassetteItem;

/** A game per test, tones served from 127.0.0.1, and listening to the OpenAL output while the game ticks. */
abstract class SoundBase {
    Game g;
    @TempDir Path dir;
    private final List<HttpServer> servers = new ArrayList<>();

    @BeforeEach
    void start() { g = Game.start(); }

    @AfterEach
    void stop() {
        g.close();
        servers.forEach(s -> s.stop(0));
    }

    /** A sine tone WAV of hz for the given seconds. */
    Path wav(int hz, double seconds) throws Exception {
        return SoundOutput.sineWav(dir.resolve(hz + "-" + seconds + ".wav"), hz, seconds);
    }

    /** The URL of a served sine tone. */
    String url(int hz, double seconds) throws Exception {
        Path f = wav(hz, seconds);
        HttpServer s = SoundOutput.serve(f);
        servers.add(s);
        return SoundOutput.url(s, f);
    }

    static ItemStack cassette(String url) {
        ItemStack c = new ItemStack(ModItems.CASSETTE.get());
        CassetteItem.setUrl(c, url);
        return c;
    }

    /** Ticks the game for ms (a tick every 20 ms). */
    void run(long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            g.tick();
            Thread.sleep(20);
        }
    }

    /** Ticks for ms and returns what the output got meanwhile. */
    short[] listen(long ms) throws Exception {
        long m = SoundOutput.mark();
        run(ms);
        return SoundOutput.since(m);
    }

    /** hz is heard loud in a 200 ms window within 5 s (loading takes its time). */
    void heard(int hz) throws Exception {
        double a = 0;
        for (long end = System.currentTimeMillis() + 5000; a < 6000 && System.currentTimeMillis() < end; ) {
            a = SoundOutput.tone(listen(200), hz);
        }
        assertTrue(a > 6000, hz + " Hz heard at " + a);
    }

    /** Ticks until done holds, failing after ms. */
    void until(BooleanSupplier done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            run(20);
        }
    }

    /** After 150 ms (the mixer's latency), nothing is heard over 300 ms. */
    void silent() throws Exception {
        run(150);
        double r = SoundOutput.rms(listen(300));
        assertTrue(r < 100, "sound left, rms " + r);
    }
}
