/*
 * Checks the numbers RadioFrequencyManager works by, against a transmitter on 88.0 registered at
 * the origin before each test, and the frequency and playlist rules of the block entities. at
 * returns -1 outside coverage, 1 at full strength and a fraction in the fade zone. The expected
 * values follow from a 256-block radius for this transmitter and 567 for a tower, with the fade
 * taking the last fifth of either radius.
 */
package tornezo.fm;

import static org.junit.jupiter.api.Assertions.*;

import host.Game;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.items.ItemStackHandler;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import tornezo.block.RadioReceiverBlockEntity;
import tornezo.block.RadioTransmitterBlockEntity;
import tornezo.block.SmartRadioTowerBlockEntity;
import tornezo.init.ModBlocks;
import tornezo.init.ModItems;
import tornezo.item.CassetteItem;
import tornezo.radio.RadioFrequencyManager;

/** The rules the FM jobs rest on: coverage and the tower chain, the fade zone, attenuation, playlist stepping, tuning. */
class FmRulesTest {
    private Game g;
    private RadioFrequencyManager m;

    @BeforeEach
    void start() {
        g = Game.start();
        m = RadioFrequencyManager.get();
        // This transmitter reaches 256 blocks: 256 gives 0 and 257 gives -1 in the fade test.
        m.registerTransmitter(BlockPos.f_121853_, g.level(), 88f, "u", 1);
    }

    @AfterEach
    void stop() { g.close(); }

    /** Signal strength on 88.0 at x (y 64, z 0) from the transmitter at the origin. */
    private float at(int x) { return m.getSignalStrength(new BlockPos(x, 64, 0), 88f); }

    @Test
    void coverageFollowsTowerChainsUpToTheirDepthOneWayAndSmartTowersOnTheirFrequency() {
        assertEquals(1f, at(100));
        assertNull(m.findReachableTransmitter(new BlockPos(100, 64, 0), 88.1f));
        assertEquals(-1f, at(1500));
        // Towers at x 200, 700, 1200 and 1700 extend coverage to 1500 but still not to 2000.
        for (int x = 200; x <= 1700; x += 500) m.registerTower(new BlockPos(x, 64, 0), g.level(), false, 0);
        assertEquals(1f, at(1500));
        assertEquals(-1f, at(2000));
        m.unregisterTower(new BlockPos(200, 64, 0));
        // A smart tower on 90.0 breaks the chain for 88.0 until it is retuned to 88.
        m.registerTower(new BlockPos(200, 64, 0), g.level(), true, 90f);
        assertEquals(-1f, at(1500));
        m.updateTowerFrequency(new BlockPos(200, 64, 0), 88f);
        assertEquals(1f, at(1500));
        // Once the transmitter stops, even x 100 is uncovered, so towers only pass on a live
        // signal.
        m.stopTransmitter(BlockPos.f_121853_);
        assertEquals(-1f, at(100));

        // The two towers swap heights between rounds. With the tall tower at 100, x 2200 is 500
        // blocks from the tower at 1700 and gets (567 - 500) / (0.2 × 567) = 67 / 113.4; with the
        // heights the other way round, 3000 stays uncovered.
        for (int tall = 0; tall < 2; tall++) {
            RadioFrequencyManager.reset();
            m = RadioFrequencyManager.get();
            m.registerTransmitter(BlockPos.f_121853_, g.level(), 88f, "u", 1);
            m.registerTower(new BlockPos(100, tall == 1 ? 320 : 64, 0), g.level(), false, 0);
            m.registerTower(new BlockPos(1700, tall == 1 ? 64 : 320, 0), g.level(), false, 0);
            if (tall == 0) assertEquals(-1f, at(3000));
            else assertEquals(67 / 113.4f, at(2200), 0.01f);
        }
    }

    @Test
    void signalFadesOverTheLastFifthOfTheRadius() {
        // Full strength runs to 0.8 × 256 = 204.8, so 204 is still 1. At 230: (256 - 230) / (0.2 ×
        // 256) = 26 / 51.2.
        assertEquals(1f, at(204));
        assertEquals(26 / 51.2f, at(230), 1e-4f);
        assertEquals(0f, at(256));
        assertEquals(-1f, at(257));
    }

    @Test
    void weatherAndDepthWithoutANearbyTowerAttenuate() {
        BlockPos open = new BlockPos(0, 64, 0), deep = new BlockPos(5, 30, 0);
        assertEquals(1f, m.getEnvAttenuation(g.level(), open, 88f));
        g.setWeather(true, false);
        assertEquals(0.85f, m.getEnvAttenuation(g.level(), open, 88f));
        g.setWeather(true, true);
        assertEquals(0.5f, m.getEnvAttenuation(g.level(), open, 88f));
        assertEquals(0.5f, m.getEnvAttenuation(g.level(), deep, 88f));
        g.level().m_7731_(new BlockPos(5, 70, 0), Blocks.f_50069_.m_49966_(), 3);
        // Stone above y 30 takes 0.5 down to 0.375, so the cover multiplies by 0.75 on top of the
        // weather.
        assertEquals(0.375f, m.getEnvAttenuation(g.level(), deep, 88f));
        g.setWeather(false, false);
        assertEquals(0.25f, m.getEnvAttenuation(g.level(), new BlockPos(5, -20, 0), 88f));
        // With clear weather, depth alone gives 0.25 at y -20 and nothing at y -50, while y 60 is
        // unaffected.
        assertEquals(0f, m.getEnvAttenuation(g.level(), new BlockPos(5, -50, 0), 88f));
        assertEquals(1f, m.getEnvAttenuation(g.level(), new BlockPos(5, 60, 0), 88f));
        m.registerTower(new BlockPos(5, 30, 40), g.level(), true, 90f);
        // A smart tower 40 blocks away, even on 90.0, lifts the underground value to 0.75; an
        // ordinary tower at 48 blocks restores it fully.
        assertEquals(0.75f, m.getEnvAttenuation(g.level(), deep, 88f));
        m.registerTower(new BlockPos(5, 30, 48), g.level(), false, 0);
        assertEquals(1f, m.getEnvAttenuation(g.level(), deep, 88f));
    }

    @Test
    void playlistStepsToPlayableCassettesWrapsAndRepeats() {
        BlockPos p = new BlockPos(3, 64, 0);
        g.place(p, new ItemStack(ModBlocks.RADIO_TRANSMITTER.get()));
        RadioTransmitterBlockEntity tx = (RadioTransmitterBlockEntity) g.level().m_7702_(p);
        ItemStackHandler inv = tx.getInventory();
        for (int slot : new int[] {1, 4, 7}) {
            ItemStack c = new ItemStack(ModItems.CASSETTE.get());
            // Slot 4 gets an empty URL, so stepping passes over it: 1 → 7 → 1.
            CassetteItem.setUrl(c, slot == 4 ? "" : "u" + slot);
            inv.setStackInSlot(slot, c);
        }
        tx.startPlaying();
        assertEquals(1, tx.getCurrentIndex());
        tx.advanceTrack();
        assertEquals(7, tx.getCurrentIndex());
        assertEquals("u7", m.getTransmitter(p).url);
        tx.advanceTrack();
        assertEquals(1, tx.getCurrentIndex());
        tx.previousTrack();
        assertEquals(7, tx.getCurrentIndex());
        tx.setRepeat(true);
        // With repeat on, the end of a track replays the same slot, and its startTime is reset to
        // now.
        tx.seekTo(60_000);
        tx.onTrackEnd();
        assertEquals(7, tx.getCurrentIndex());
        assertTrue(System.currentTimeMillis() - m.getTransmitter(p).startTime < 1000);
        // Emptying the playing slot moves playback at once to the remaining cassette in slot 1.
        inv.setStackInSlot(7, ItemStack.f_41583_);
        assertEquals(1, tx.getCurrentIndex());
        tx.previousTrack();
        assertEquals(1, tx.getCurrentIndex());
        tx.advanceTrack();
        // With one playable cassette and repeat on, previous stays put but advance stops playback
        // on the block and in the manager.
        assertFalse(tx.isPlaying() || m.getTransmitter(p).playing);
    }

    @Test
    void frequenciesRoundToATenthWithin88To108() {
        BlockPos p = new BlockPos(3, 64, 0), r = new BlockPos(-3, 64, 0), t = new BlockPos(0, 64, 3);
        g.place(p, new ItemStack(ModBlocks.RADIO_TRANSMITTER.get()));
        g.place(r, new ItemStack(ModBlocks.RADIO_RECEIVER.get()));
        g.place(t, new ItemStack(ModBlocks.SMART_RADIO_TOWER.get()));
        RadioTransmitterBlockEntity tx = (RadioTransmitterBlockEntity) g.level().m_7702_(p);
        RadioReceiverBlockEntity rx = (RadioReceiverBlockEntity) g.level().m_7702_(r);
        SmartRadioTowerBlockEntity tower = (SmartRadioTowerBlockEntity) g.level().m_7702_(t);
        // Each value rounds to the nearest tenth: 101.37 gives 101.4, 101.26 gives 101.3 (also in
        // the manager's receiver record), 95.04 gives 95.0.
        tx.setFrequency(101.37f);
        rx.setFrequency(101.26f);
        tower.setFrequency(95.04f);
        assertEquals(101.4f, tx.getFrequency());
        assertEquals(101.3f, rx.getFrequency());
        assertEquals(101.3f, m.getReceiver(r).frequency);
        assertEquals(95.0f, tower.getFrequency());
        // Out-of-range values clamp to 88.0–108.0; 87.96 would round to 88.0 anyway.
        tx.setFrequency(120f);
        rx.setFrequency(50f);
        tower.setFrequency(87.96f);
        assertEquals(108f, tx.getFrequency());
        assertEquals(88f, rx.getFrequency());
        assertEquals(88f, tower.getFrequency());
    }
}
