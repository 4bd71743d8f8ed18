package tornezo.cassette;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.function.BooleanSupplier;

import host.Game;

/** Ticks the game until a condition holds (10 s at most). */
final class Ticks {
    static void until(Game g, BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue(System.currentTimeMillis() < end, "timed out");
            g.tick();
            Thread.sleep(5);
        }
    }
}
