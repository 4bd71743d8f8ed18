/*
 * Tests the redstone dynamic block: its screen's mode buttons and volume slider, playback started
 * by redstone edges, track ends seen by a listener who arrives after playback starts, and how each
 * mode treats power edges and track-end reports, including stale ones whose start time does not
 * match. A temporary directory holds the generated sine WAV files, and the block is always at P.
 */
package tornezo.cassette;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import host.Game;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import tornezo.SoundOutput;
import tornezo.audio.RadioAudioManager;
import tornezo.block.RedstoneDynamicBlockEntity;
import tornezo.init.ModBlocks;
import tornezo.init.ModItems;
import tornezo.item.CassetteItem;
import tornezo.network.RadioNetwork;

/** The redstone dynamic block and its modes. */
class RedstoneDynamicTest {
    private static final BlockPos P = new BlockPos(2, 64, 0);
    private Game g;
    @TempDir Path dir;

    @BeforeEach
    void start() { g = Game.start(); }

    @AfterEach
    void stop() { g.close(); }

    private static ItemStack cassette(String url) {
        ItemStack c = new ItemStack(ModItems.CASSETTE.get());
        CassetteItem.setUrl(c, url);
        return c;
    }

    private RedstoneDynamicBlockEntity be() {
        return (RedstoneDynamicBlockEntity) g.level().m_7702_(P);
    }

    @Test
    void redstoneEdgesPlayTheCassette() throws Exception {
        // A 0.3 s tone at 440 Hz keeps the waits for the track to end short.
        Path wav = SoundOutput.sineWav(dir.resolve("t.wav"), 440, 0.3);
        g.place(P, new ItemStack(ModBlocks.REDSTONE_DYNAMIC.get()));
        g.rightClickBlock(P);
        // The screen opens in Standard mode at 100%; brackets mark the selected mode.
        assertTrue(g.texts().containsAll(List.of("[Standard]", "Repeat", "Queue", "Override", "Toggle", "Vol", "100%")));
        g.click("Queue");
        assertTrue(g.texts().containsAll(List.of("Standard", "[Queue]")));
        g.putInSlot(0, cassette(wav.toString()));
        var s = (AbstractContainerScreen<?>) g.screen();
        // The slider is dragged 50 px along the row 47 px below the screen's top, from x 35 to 85,
        // which must raise the shown volume to 150%.
        int y = s.topPos() + 47;
        g.drag(s.leftPos() + 35, y, s.leftPos() + 85, y);
        assertTrue(g.texts().contains("150%"));
        g.closeScreen();
        // The mode and volume set on the screen reach the block entity once it closes: Queue reads
        // as 2 and the volume as 1.5.
        assertEquals(2, be().getMode());
        assertEquals(1.5f, be().getVolume(), 0.01f);
        g.setPower(P, true);
        assertTrue(RadioAudioManager.isPlaying(P));
        assertEquals(1.5f, RadioAudioManager.getVolume(P), 0.01f);
        // A new rising edge while the track still plays adds one queued play in Queue mode instead
        // of restarting.
        g.setPower(P, false);
        g.setPower(P, true);
        assertEquals(1, be().getQueuedCount());
        // The change of start time marks the queued play beginning; the test then waits until
        // playing ends before the next edge.
        long first = be().getStartTime();
        Ticks.until(g, () -> be().getStartTime() != first);
        assertTrue(be().isPlaying());
        Ticks.until(g, () -> !be().isPlaying());
        g.setPower(P, false);
        g.setPower(P, true);
        assertTrue(RadioAudioManager.isPlaying(P));
        // Taking the cassette out of its slot must stop both the block and the client's audio at
        // P.
        g.rightClickBlock(P);
        g.takeFromSlot(0);
        assertFalse(be().isPlaying());
        assertFalse(RadioAudioManager.isPlaying(P));
    }

    @Test
    void listenerArrivingAfterTheStartReportsTheTrackEnd() throws Exception {
        g.place(P, new ItemStack(ModBlocks.REDSTONE_DYNAMIC.get()));
        be().getInventory().setStackInSlot(0, cassette(SoundOutput.sineWav(dir.resolve("t.wav"), 440, 0.5).toString()));
        // The player is 400 blocks away when the power turns on and then comes back, so the client
        // joins a track already running; the block must still stop when it ends and start again on
        // the next edge.
        g.move(g.player(), 400.5, 64, 0.5);
        g.setPower(P, true);
        g.move(g.player(), 0.5, 64, 0.5);
        assertTrue(RadioAudioManager.isPlaying(P));
        Ticks.until(g, () -> !be().isPlaying());
        g.setPower(P, false);
        g.setPower(P, true);
        assertTrue(be().isPlaying());
    }

    /**
     * Each power change waits 2 ms first, so the start times compared below can differ between
     * steps.
     */
    private void power(boolean on) throws InterruptedException {
        Thread.sleep(2);
        g.setPower(P, on);
    }

    private void pulse() throws InterruptedException {
        power(false);
        power(true);
    }

    /**
     * Sends a track-end report for the given start time as a client would; the tests below show
     * the block acting on it only when it matches the current start time.
     */
    private void report(long startTime) throws InterruptedException {
        Thread.sleep(2);
        RadioNetwork.CHANNEL.sendToServer(new RadioNetwork.C2STrackEndReport(P, startTime));
    }

    @Test
    void modesFollowTheirEdgesAndIgnoreStaleReports() throws Exception {
        // Power is on before the block is placed, so Repeat mode starts playing as soon as it is
        // set.
        g.setPower(P, true);
        g.place(P, new ItemStack(ModBlocks.REDSTONE_DYNAMIC.get()));
        RedstoneDynamicBlockEntity be = be();
        be.getInventory().setStackInSlot(0, cassette("none"));
        be.setMode(RedstoneDynamicBlockEntity.MODE_REPEAT);
        assertTrue(be.isPlaying());
        long t = be.getStartTime();
        // In Repeat a matching report restarts the track under a new start time, and losing power
        // stops it.
        report(t);
        assertNotEquals(t, be.getStartTime());
        power(false);
        assertFalse(be.isPlaying());

        be.setMode(RedstoneDynamicBlockEntity.MODE_RS_STANDARD);
        pulse();
        t = be.getStartTime();
        // Standard: a second pulse while playing keeps the same start time; a report for t - 1 is
        // stale and ignored, and only the one for t stops playback.
        pulse();
        assertEquals(t, be.getStartTime());
        report(t - 1);
        assertTrue(be.isPlaying());
        report(t);
        assertFalse(be.isPlaying());

        be.setMode(RedstoneDynamicBlockEntity.MODE_RS_QUEUE);
        pulse();
        t = be.getStartTime();
        pulse();
        pulse();
        // Queue: two pulses during play queue two plays; the report for t starts the next, a
        // repeated report for t is then stale and leaves one queued, and two more matching reports
        // play it out and stop.
        assertEquals(2, be.getQueuedCount());
        report(t);
        long t2 = be.getStartTime();
        assertNotEquals(t, t2);
        report(t);
        assertEquals(t2, be.getStartTime());
        assertEquals(1, be.getQueuedCount());
        report(t2);
        report(be.getStartTime());
        assertFalse(be.isPlaying());

        be.setMode(RedstoneDynamicBlockEntity.MODE_RS_OVERRIDE);
        pulse();
        t = be.getStartTime();
        // Override: a pulse restarts with a new start time, so the report for the old t is ignored
        // and only the current one stops playback.
        pulse();
        assertNotEquals(t, be.getStartTime());
        report(t);
        assertTrue(be.isPlaying());
        report(be.getStartTime());
        assertFalse(be.isPlaying());

        be.setMode(RedstoneDynamicBlockEntity.MODE_RS_TOGGLE);
        // Toggle: a rising edge starts playback, the falling edge changes nothing, and the next
        // rising edge stops it.
        pulse();
        assertTrue(be.isPlaying());
        power(false);
        assertTrue(be.isPlaying());
        power(true);
        assertFalse(be.isPlaying());
    }
}
