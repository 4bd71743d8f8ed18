/*
 * Runs the FM network the way a player does, with a fresh Game for each test. Screens are worked
 * by button label, or by drags at fixed pixel offsets from the container's top-left corner.
 * Results are read from rendered text, the server records in RadioFrequencyManager, client
 * playback in RadioAudioManager, and the packets sent to players. onAir is the shared setup: most
 * tests put one station on air at 88.0 with two 100 Hz cassettes. Track ends and tone measurements
 * follow the wall clock, so several waits tick with real pauses instead of a fixed number of
 * ticks.
 */
package tornezo.fm;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.locks.LockSupport;
import java.util.function.LongConsumer;
import java.util.function.Supplier;

import host.Game;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import tornezo.SoundOutput;
import tornezo.audio.RadioAudioManager;
import tornezo.block.RadioReceiverBlockEntity;
import tornezo.block.RadioTransmitterBlockEntity;
import tornezo.block.SmartRadioTowerBlock;
import tornezo.client.particle.RadioPulseParticle;
import tornezo.init.ModBlocks;
import tornezo.init.ModItems;
import tornezo.init.ModSounds;
import tornezo.item.CassetteItem;
import tornezo.network.RadioNetwork.S2CPlayerReceiverNoise;
import tornezo.network.RadioNetwork.S2CRadioSignal;
import tornezo.network.RadioNetwork.S2CReceiverNoise;
import tornezo.network.RadioNetwork.S2CTuneBurst;
import tornezo.radio.RadioFrequencyManager;
import tornezo.radio.RadioFrequencyManager.TransmitterInfo;
import tornezo.screen.RadioTransmitterScreen;
import tornezo.screen.TransmitterPlaylistScreen;

/** The FM network from its start, as a player runs it: transmitter, receivers, towers, handheld receiver, scanner, tower range rule. */
class FmJobsTest {
    private Game g;

    @BeforeEach
    void start() { g = Game.start(); }

    @AfterEach
    void stop() { g.close(); }

    /** Places a transmitter and puts it on air from its screens: cassettes "A" and "B" (100 Hz tones) in slots 1 and 3. */
    private RadioTransmitterBlockEntity onAir(BlockPos p, double seconds, String station) throws IOException {
        g.place(p, new ItemStack(ModBlocks.RADIO_TRANSMITTER.get()));
        g.rightClickBlock(p);
        g.click("Playlist");
        for (int i = 0; i < 2; i++) {
            ItemStack c = new ItemStack(ModItems.CASSETTE.get());
            // The file name comes from the x coordinate and the loop index, so transmitters at
            // different x, as in the scanner test, never overwrite each other's tones.
            CassetteItem.setUrl(c, SoundOutput.sineWav(g.worldDir().resolve(p.m_123341_() + "-" + i + ".wav"), 100, seconds).toString());
            // Cassettes go into inventory indices 0 and 2, which leaves an empty slot between
            // them; later tests expect the second track at index 2. The display names become the
            // track names "A" and "B".
            g.putInSlot(2 * i, c.m_41714_(Component.m_237113_(i == 0 ? "A" : "B")));
        }
        // The Station field is on the main screen, so the setup returns there before typing the
        // name and pressing Play.
        g.click("< Back");
        g.click("Station");
        g.type(station);
        g.click("> Play");
        return (RadioTransmitterBlockEntity) g.level().m_7702_(p);
    }

    @Test
    void transmitterIsRunFromItsScreensAndKeptAcrossSaveAndLoad() throws IOException {
        BlockPos p = new BlockPos(3, 64, 0);
        RadioTransmitterBlockEntity tx = onAir(p, 3, "Free FM");
        TransmitterInfo on = RadioFrequencyManager.get().getTransmitter(p);
        assertTrue(on.playing && tx.isPlaying());
        assertEquals("Free FM", on.stationName);
        assertEquals("A", on.trackName);
        // "88.0 FM" shows that a new transmitter starts on 88.0.
        assertTrue(g.texts().containsAll(List.of("[] Stop", "ON AIR", "88.0 FM", "[1] A")));
        var s = (AbstractContainerScreen<?>) g.screen();
        // The drags below are taken relative to this corner, so moving the screen's layout
        // invalidates those offsets.
        int x = s.leftPos(), y = s.topPos();
        // Each ">" press steps the frequency by a tenth: 88.0 becomes 88.1.
        g.click(">");
        assertEquals(88.1f, on.frequency);
        // A zero-length drag is a click at that point of the dial, which jumps the frequency to
        // 98.0.
        g.drag(x + 84, y + 43, x + 84, y + 43);
        assertEquals(98.0f, on.frequency);
        g.click("R");
        assertTrue(tx.isRepeat());
        g.click(">|");
        assertEquals("B", on.trackName);
        g.click("|<");
        assertEquals("A", on.trackName);
        // Up to 5 s for the track's duration to become known on the client; until then a seek has
        // no length to scale against.
        for (long end = System.currentTimeMillis() + 5000; RadioAudioManager.getDuration(p) == 0 && System.currentTimeMillis() < end; ) g.tick();
        g.drag(x + 52, y + 71, x + 52, y + 71);
        // The 3-second track makes this point of the seek bar worth 1.5 s, so startTime is moved
        // to 1.5 s before now, within 300 ms.
        assertEquals(1500, System.currentTimeMillis() - on.startTime, 300);
        g.click("[] Stop");
        assertFalse(on.playing || tx.isPlaying());
        g.click("Playlist");
        assertInstanceOf(TransmitterPlaylistScreen.class, g.screen());
        g.click("< Back");
        assertInstanceOf(RadioTransmitterScreen.class, g.screen());
        // Playing again before saving means the saved tag holds playing as true, together with
        // 98.0, the station name and repeat.
        g.click("> Play");

        var saved = tx.saveWithoutMetadata();
        BlockState state = g.level().m_8055_(p);
        // Closing and restarting the Game wipes the manager, so whatever loaded shows afterwards
        // must come from the saved tag alone.
        g.close();
        g = Game.start();
        BlockEntity be = load(p, state, saved);
        TransmitterInfo loaded = RadioFrequencyManager.get().getTransmitter(p);
        assertTrue(loaded.playing);
        assertEquals(98.0f, loaded.frequency);
        // startTime is restored as saved, not reset to the load time, so listeners resume
        // mid-track.
        assertEquals(tx.getStartTime(), loaded.startTime);
        assertEquals("Free FM", loaded.stationName);
        assertTrue(((RadioTransmitterBlockEntity) be).isRepeat());
    }

    /** Puts the block at p and its block entity from the saved data, as a world load does. */
    private BlockEntity load(BlockPos p, BlockState state, CompoundTag saved) {
        g.level().m_7731_(p, state, 3);
        BlockEntity be = ((EntityBlock) state.m_60734_()).m_142194_(p, state);
        be.m_142466_(saved);
        // The entity is registered only after it has read the tag, so it joins the level with its
        // saved state.
        g.level().setBlockEntity(be);
        return be;
    }

    @Test
    void receiversPlayTheStationWithNoiseAndReportTheTrackEnd() throws IOException {
        RadioTransmitterBlockEntity tx = onAir(new BlockPos(0, 64, 3), 1, "FM1");
        g.closeScreen();
        // Takes the most recent S2CReceiverNoise sent to the player; orElseThrow fails the test if
        // none was sent.
        Supplier<S2CReceiverNoise> noise = () -> g.sentTo(g.player()).stream().filter(S2CReceiverNoise.class::isInstance)
                .map(S2CReceiverNoise.class::cast).reduce((a, b) -> b).orElseThrow();
        BlockPos r = null;
        // Both receiver kinds go through the same steps, the first at x -3 and the second at x 3,
        // with the earlier screen closed before each.
        for (Block b : List.of(ModBlocks.HIGH_QUALITY_RADIO_RECEIVER.get(), ModBlocks.RADIO_RECEIVER.get())) {
            g.closeScreen();
            r = new BlockPos(r == null ? -3 : 3, 64, -3);
            g.place(r, new ItemStack(b));
            g.rightClickBlock(r);
            assertTrue(g.texts().contains("OFF"));
            // The power button has an empty label; the same click later switches the receiver off.
            g.click("");
            g.tick(20);
            assertTrue(g.texts().containsAll(List.of("RECEIVING", "FM1 - A")));
            assertTrue(RadioAudioManager.isPlaying(r));
            // Close by, in clear weather, the receiver gets no noise.
            assertFalse(noise.get().active);
        }
        // Track A lasts 1 s; this waits up to 5 s of real time for the transmitter to move on by
        // itself.
        for (long end = System.currentTimeMillis() + 5000; tx.getCurrentIndex() == 0 && System.currentTimeMillis() < end; ) {
            g.tick();
            LockSupport.parkNanos(10_000_000);
        }
        // The next index is 2, not 1, because the second cassette sits at index 2 and the empty
        // index 1 is skipped.
        assertEquals(2, tx.getCurrentIndex());
        g.tick(20);
        assertTrue(g.texts().contains("FM1 - B"));
        g.setWeather(false, true);
        g.tick(20);
        // The weather set just before this line gives a noise mix of 0.5 while the station is
        // still received.
        assertEquals(0.5f, noise.get().mixRatio, 0.01f);
        var s = (AbstractContainerScreen<?>) g.screen();
        g.drag(s.leftPos() + 84, s.topPos() + 51, s.leftPos() + 84, s.topPos() + 51);
        assertEquals(1.5f, ((RadioReceiverBlockEntity) g.level().m_7702_(r)).getVolume(), 0.01f);
        // The volume set by the drag reaches both the block entity and the client's playback.
        assertEquals(1.5f, RadioAudioManager.getVolume(r), 0.01f);
        // One step up to 88.1 has no station on it, so the receiver sends a tune burst, stops
        // playing and switches to full noise.
        g.click(">");
        assertTrue(g.sentTo(g.player()).stream().anyMatch(S2CTuneBurst.class::isInstance));
        g.tick(20);
        assertTrue(g.texts().contains("NO SIGNAL"));
        assertFalse(RadioAudioManager.isPlaying(r));
        assertTrue(noise.get().active && noise.get().mixRatio == 1f);
        g.click("");
        g.tick(20);
        assertTrue(g.texts().contains("OFF"));
        assertFalse(noise.get().active);
    }

    /** A receiving receiver, switched on at r (4 blocks from the player), on air from a transmitter at (0, 64, 3). */
    private BlockPos receiving(String station) throws IOException {
        onAir(new BlockPos(0, 64, 3), 3, station);
        g.closeScreen();
        BlockPos r = new BlockPos(4, 64, 0);
        g.place(r, new ItemStack(ModBlocks.RADIO_RECEIVER.get()));
        g.rightClickBlock(r);
        g.click("");
        g.closeScreen();
        g.tick(20);
        assertTrue(RadioAudioManager.isPlaying(r));
        return r;
    }

    @Test
    void receivingReceiverIsHeardByPlayersWhoComeToIt() throws IOException {
        BlockPos r = receiving("FM1");
        // At 400 blocks away the client stops playing the receiver, and starts again once the
        // player comes back.
        g.move(g.player(), 400.5, 64, 0.5);
        g.tick(20);
        assertFalse(RadioAudioManager.isPlaying(r));
        g.move(g.player(), 0.5, 64, 0.5);
        g.tick(20);
        assertTrue(RadioAudioManager.isPlaying(r));
        ServerPlayer second = g.addRemotePlayer("Second", 4.5, 64, 4.5);
        g.tick(20);
        // A second player who joins next to the receiver is sent its signal without opening any
        // screen.
        assertTrue(second.received.stream().anyMatch(m -> m instanceof S2CRadioSignal s && s.receiverPos.equals(r)));
    }

    @Test
    void renamedStationReachesItsReceiversWithinASecond() throws IOException {
        BlockPos r = receiving("X");
        // A handheld receiver, switched on as well, checks that the rename reaches a player's
        // receiver as well as a block.
        g.give(new ItemStack(ModBlocks.RADIO_RECEIVER.get()));
        g.useItem();
        g.click("");
        g.closeScreen();
        g.rightClickBlock(new BlockPos(0, 64, 3));
        g.click("Station");
        // Typing adds to the existing name, so the station becomes "XY", and it reaches both
        // receivers within 20 ticks.
        g.type("Y");
        g.tick(20);
        assertEquals("XY", RadioAudioManager.getRadioInfo(r).stationName);
        assertEquals("XY", RadioAudioManager.getEntityRadioInfo(g.player().m_19879_()).stationName);
    }

    @Test
    void retunedReceiverTakesTheStationOfItsNewFrequency() throws IOException {
        BlockPos r = receiving("FM1"), t = new BlockPos(0, 64, 3), copy = new BlockPos(0, 64, -3);
        var saved = g.level().m_7702_(t).saveWithoutMetadata();
        // Copying the on-air transmitter's tag with a new frequency and name puts a second
        // station, FM2, on 88.1 without going through the screens.
        saved.m_128350_("frequency", 88.1f);
        saved.m_128359_("stationName", "FM2");
        load(copy, g.level().m_8055_(t), saved);
        g.rightClickBlock(r);
        // One step up retunes the receiver from 88.0 to 88.1, where only FM2 is on air.
        g.click(">");
        g.tick(20);
        assertEquals("FM2", RadioAudioManager.getRadioInfo(r).stationName);
    }

    @Test
    void towersRelayAndConnectedSmartTowersLightUpAndPulse() throws IOException {
        onAir(new BlockPos(0, 64, 0), 3, "FM1");
        g.closeScreen();
        // The receiver at x 600 is out of reach of the transmitter at the origin until the relay
        // tower at x 200 is placed; the smart tower sits near the transmitter.
        BlockPos far = new BlockPos(600, 64, 0), relay = new BlockPos(200, 64, 0), smart = new BlockPos(5, 64, 5);
        g.place(far, new ItemStack(ModBlocks.RADIO_RECEIVER.get()));
        g.rightClickBlock(far);
        g.click("");
        g.closeScreen();
        RadioReceiverBlockEntity rx = (RadioReceiverBlockEntity) g.level().m_7702_(far);
        g.tick(20);
        assertFalse(rx.isReceiving());
        g.place(relay, new ItemStack(ModBlocks.RADIO_TOWER.get()));
        g.place(smart, new ItemStack(ModBlocks.SMART_RADIO_TOWER.get()));
        g.tick(20);
        assertTrue(rx.isReceiving());
        assertTrue(g.clientLevel().m_8055_(smart).m_61143_(SmartRadioTowerBlock.CONNECTED));
        // Particle x and sound z of 5.5 are the centre of the smart tower's block at (5, 64, 5).
        assertTrue(g.clientLevel().particles().stream().anyMatch(pt -> pt instanceof RadioPulseParticle && pt.x() == 5.5));
        assertTrue(g.clientLevel().sounds().stream().anyMatch(snd -> snd.z() == 5.5 && snd.sound() == ModSounds.TOWER_PULSE.get()));
        g.rightClickBlock(smart);
        // 567 is the radius that goes with the default tower range rule (see the last test).
        assertTrue(g.texts().containsAll(List.of("88.0 FM", "Radius: 567 blocks")));
        g.click(">");
        g.tick(20);
        // Tuned to 88.1, the smart tower no longer matches the station and is disconnected on the
        // server.
        assertFalse(g.level().m_8055_(smart).m_61143_(SmartRadioTowerBlock.CONNECTED));
        g.breakBlock(relay);
        g.tick(20);
        // With the relay gone the far receiver loses the station, so only the relay was carrying
        // it.
        assertFalse(rx.isReceiving());
    }

    @Test
    void handheldReceiverFollowsThePlayerAndSoundsOldUnlessHighQuality() throws IOException {
        onAir(new BlockPos(0, 64, 3), 8, "FM1");
        g.closeScreen();
        int id = g.player().m_19879_();
        // Ticks for the given number of wall-clock milliseconds, pausing about 10 ms between
        // ticks, so sound actually plays while the test waits.
        LongConsumer play = ms -> {
            for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; LockSupport.parkNanos(10_000_000)) g.tick();
        };
        g.give(new ItemStack(ModBlocks.RADIO_RECEIVER.get()));
        g.useItem();
        assertTrue(g.texts().contains("OFF"));
        g.click("");
        g.tick(20);
        assertNotNull(RadioFrequencyManager.get().getPlayerReceiver(id));
        assertTrue(g.texts().containsAll(List.of("RECEIVING", "FM1 - A")));
        assertTrue(RadioAudioManager.isEntityPlaying(RadioAudioManager.radioKey(id)));
        play.accept(1000);
        long mark = SoundOutput.mark();
        // 100 Hz strength over a 600 ms sample, taken after a second of play so the stream has
        // settled.
        play.accept(600);
        double old = SoundOutput.tone(SoundOutput.since(mark), 100);
        // A high-quality receiver is given and 1.2 s allowed to pass before the second sample.
        g.give(new ItemStack(ModBlocks.HIGH_QUALITY_RADIO_RECEIVER.get()));
        play.accept(1200);
        mark = SoundOutput.mark();
        play.accept(600);
        double clean = SoundOutput.tone(SoundOutput.since(mark), 100);
        // The clean tone must be over 1000 and more than five times the standard receiver's, so
        // the standard receiver has to cut 100 Hz at least that much.
        assertTrue(clean > 1000 && old * 5 < clean, old + " vs " + clean);
        var s = (AbstractContainerScreen<?>) g.screen();
        g.drag(s.leftPos() + 84, s.topPos() + 51, s.leftPos() + 84, s.topPos() + 51);
        g.click(">");
        // The handheld keeps its frequency and volume in the held stack's tag, not in a block
        // entity.
        var tag = g.player().m_21205_().m_41783_();
        assertEquals(88.1f, tag.m_128457_("receiver_freq"));
        assertEquals(1.5f, tag.m_128457_("receiver_volume"), 0.01f);
        // Tuned back to 88.0 first, so the "NO SIGNAL" below comes from the distance and not from
        // an empty frequency.
        g.click("<");
        g.move(g.player(), 400.5, 64, 0.5);
        g.tick(20);
        assertTrue(g.texts().contains("NO SIGNAL"));
        assertFalse(RadioAudioManager.isEntityPlaying(RadioAudioManager.radioKey(id)));
        // The last packet sent to the player must be full, active noise for the handheld.
        assertTrue(g.sentTo(g.player()).get(g.sentTo(g.player()).size() - 1) instanceof S2CPlayerReceiverNoise n && n.active && n.mixRatio == 1f);
        g.click("");
        // Switching the handheld off removes the player's record from the manager.
        assertNull(RadioFrequencyManager.get().getPlayerReceiver(id));
    }

    @Test
    void scannerListsStationsNearestFirstAndTurnsItsNeedle() throws IOException {
        ItemStack scanner = new ItemStack(ModItems.FREQUENCY_SCANNER.get());
        g.give(scanner);
        g.tick(20);
        // With no station on air the HUD shows a count of zero and "no signal".
        assertEquals(List.of("FM scanner — 0 station(s)", "no signal"), g.hud());
        onAir(new BlockPos(40, 64, 0), 3, "Far");
        onAir(new BlockPos(-10, 64, 0), 3, "Near");
        onAir(new BlockPos(2500, 64, 0), 3, "Away");
        g.closeScreen();
        g.give(scanner);
        g.tick(20);
        // Away at x 2500 is out of range and left out. The player stands at the origin, so Near at
        // x -10 is 10 m away and listed before Far at 40 m.
        assertEquals(List.of("FM scanner — 2 station(s)", "88.0  Near  10m", "88.0  Far  40m"), g.hud());
        float needle = 0;
        // The property is read before each tick, so the value compared below is the one after nine
        // ticks.
        for (int i = 0; i < 10; i++, g.tick())
            needle = g.itemProperty(g.localPlayer().m_21205_(), new ResourceLocation("glaidens_radio_mod", "scanner_angle"));
        assertEquals(1f, needle);
    }

    @Test
    void towerRangeRuleSetsTheTowerRadiusWithinASecond() {
        BlockPos t = new BlockPos(0, 64, 3);
        g.place(t, new ItemStack(ModBlocks.SMART_RADIO_TOWER.get()));
        g.rightClickBlock(t);
        // The screen shows 567 before any change to the rule.
        assertTrue(g.texts().contains("Radius: 567 blocks"));
        g.chat("/gamerule radioTowerRange 500");
        g.tick(20);
        // Both values fit a third of the rule, rounded: 500 / 3 ≈ 166.7 gives 167, and 1700 / 3 ≈
        // 566.7 gives 567.
        assertTrue(g.texts().contains("Radius: 167 blocks"));
        g.chat("/gamerule radioTowerRange 1700");
        g.tick(20);
        assertTrue(g.texts().contains("Radius: 567 blocks"));
    }
}
