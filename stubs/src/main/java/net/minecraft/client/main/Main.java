// Stand-in for Minecraft 1.20.1's net.minecraft.client.main.Main (host stand-in, see README): the game's launcher.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

import host.Game;
import org.apache.logging.log4j.Level;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.apache.logging.log4j.core.config.Configurator;

/**
 * Starts the game with the mod on the class path in a new world with one player, ticks it 20 times
 * a second on the game thread, and reads chat lines from standard input (each one typed as the
 * player: "/radio play &lt;url&gt;", "/gamerule radioTowerRange 500"…), printing the answers. The
 * game's log goes to the console. End of input leaves the world and stops the game.
 */
public class Main {
    private static final Logger LOGGER = LogManager.getLogger("Main");

    private record Line(String text, CompletableFuture<List<String>> answer) {
    }

    public static void main(String[] args) throws Exception {
        Configurator.setRootLevel(Level.INFO);
        ConcurrentLinkedQueue<Line> lines = new ConcurrentLinkedQueue<>();
        CompletableFuture<Game> started = new CompletableFuture<>();
        CompletableFuture<Void> stopped = new CompletableFuture<>();
        AtomicBoolean stop = new AtomicBoolean();

        Thread gameThread = new Thread(() -> {
            Game game;
            try {
                game = Game.start();
                started.complete(game);
            } catch (Throwable t) {
                started.completeExceptionally(t);
                stopped.complete(null);
                return;
            }
            try {
                long next = System.nanoTime();
                while (!stop.get()) {
                    Line l;
                    while ((l = lines.poll()) != null) {
                        try {
                            l.answer().complete(game.chat(l.text()));
                        } catch (Throwable t) {
                            l.answer().completeExceptionally(t);
                        }
                    }
                    game.tick();
                    next += 50_000_000L;
                    long sleep = next - System.nanoTime();
                    if (sleep > 0) Thread.sleep(sleep / 1_000_000L, (int) (sleep % 1_000_000L));
                    else next = System.nanoTime();
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            } catch (Throwable t) {
                LOGGER.error("The game crashed", t);
            } finally {
                try {
                    game.close();
                } catch (Throwable t) {
                    LOGGER.error("Error while stopping the game", t);
                }
                stopped.complete(null);
            }
        }, "Render thread");
        gameThread.start();

        try {
            started.get();
        } catch (ExecutionException e) {
            LOGGER.error("The game failed to start", e.getCause());
            System.exit(1);
        }
        LOGGER.info("Game started; type chat lines or commands (end of input quits)");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String text;
        while ((text = in.readLine()) != null && !stopped.isDone()) {
            text = text.strip();
            if (text.isEmpty()) continue;
            Line l = new Line(text, new CompletableFuture<>());
            lines.add(l);
            List<String> answers = null;
            while (answers == null && !stopped.isDone()) {
                try {
                    answers = l.answer().get(100, TimeUnit.MILLISECONDS);
                } catch (TimeoutException e) {
                    // the game thread takes the line at its next tick
                } catch (ExecutionException e) {
                    LOGGER.error("Error running \"{}\"", text, e.getCause());
                    break;
                }
            }
            if (answers != null) for (String answer : answers) System.out.println("[CHAT] " + answer);
            System.out.flush();
        }
        stop.set(true);
        stopped.get();
        LOGGER.info("Stopping!");
        LogManager.shutdown();
        System.exit(0);
    }
}
