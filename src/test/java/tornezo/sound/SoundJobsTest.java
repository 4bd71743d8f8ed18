/*
 * Checks, by listening to the captured OpenAL output, that each way the mod makes sound starts it
 * and later ends it as a player would expect. The ways are the radio block, a boombox that is
 * placed or carried, the /radio command, and leaving the world. Each test acts on its fresh game
 * the way a player does: it places items, clicks screen buttons, types, chats and moves items.
 * Most tests then call heard or silent from SoundBase on a sine tone served locally, and 440 and
 * 660 Hz tell two sources apart. Where sound alone cannot show the outcome, a test looks instead
 * at sent or received packets, saved tags, screen text or playback state.
 */
package tornezo.sound;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import tornezo.audio.RadioAudioManager;
import tornezo.block.BoomboxBlockEntity;
import tornezo.init.ModBlocks;
import tornezo.item.CassetteItem;
import tornezo.network.RadioNetwork;

/** The radio block, playing a file the client lacks, the boombox placed and carried, /radio and leaving, heard in the OpenAL output. */
class SoundJobsTest extends SoundBase {
    static final BlockPos P = new BlockPos(2, 64, 0);

    /** Places a radio, types the URL into its screen and presses "> Play". */
    void radio(String url) {
        g.place(P, new ItemStack(ModBlocks.RADIO.get()));
        g.rightClickBlock(P);
        // The URL field is clicked before typing so that the text goes into it. The screen is then
        // left open, so a caller can press Stop or Play on it again, and the tests close it
        // themselves before breaking the block or chatting.
        g.click("URL");
        g.type(url);
        g.click("> Play");
    }

    @Test
    void radioBlockPlaysStopsAndStopsWhenBroken() throws Exception {
        radio(url(440, 3));
        heard(440);
        g.click("[] Stop");
        silent();
        // Play after Stop must start the tone again from the same open screen, without typing the
        // URL again.
        g.click("> Play");
        heard(440);
        g.closeScreen();
        // Breaking the block is the second way to stop, and it comes after the restart so that the
        // tone is playing when the block goes.
        g.breakBlock(P);
        silent();
    }

    @Test
    void serverFileTheClientLacksIsFetchedAndPlayed() throws Exception {
        // The file exists only in the server world's tornezo_audio folder, under the name that the
        // tornezo_local: URL below gives.
        Path audio = Files.createDirectories(g.worldDir().resolve("tornezo_audio"));
        Files.copy(wav(440, 2), audio.resolve("abc12345_tone.wav"));
        g.client().setSingleplayerServer(null); // a client of a dedicated server: no world folder of its own
        radio("tornezo_local:abc12345_tone.wav");
        heard(440);
        // Hearing the tone alone would not show where the file came from. The request among the
        // sent messages shows that the client asked the server for it.
        assertTrue(g.sentToServer().stream().anyMatch(m -> m instanceof RadioNetwork.C2SAudioFileRequest));
    }

    @Test
    void boomboxBlockPlaysPausesResumesAndStopsWithoutItsCassette() throws Exception {
        g.place(P, new ItemStack(ModBlocks.BOOMBOX.get()));
        g.rightClickBlock(P);
        // The cassette goes into slot 0 of the open boombox screen. Taking it out at the end must
        // stop playback, just as Pause did earlier.
        g.putInSlot(0, cassette(url(440, 3)));
        g.click("> Play");
        heard(440);
        g.click("|| Pause");
        silent();
        g.click("> Play");
        heard(440);
        g.takeFromSlot(0);
        silent();
    }

    @Test
    void carriedBoomboxPlaysForThePlayerAndLaterTrackersUntilItIsPutAway() throws Exception {
        g.give(new ItemStack(ModBlocks.BOOMBOX.get().m_5456_()));
        g.useItem();
        g.putInSlot(0, cassette(url(440, 3)));
        // The cassette must already be written into the held stack's BlockEntityTag under
        // inventory as soon as it is put in, before any Play.
        assertTrue(g.player().m_21205_().m_41737_("BlockEntityTag").m_128441_("inventory"));
        g.click("> Play");
        heard(440);
        // This player is added only after playback began, at (3, 64, 0). It must still receive an
        // S2CBoomboxEntityPlay whose URL is not empty.
        ServerPlayer later = g.addRemotePlayer("Later", 3, 64, 0);
        assertTrue(later.received.stream().anyMatch(m -> m instanceof RadioNetwork.S2CBoomboxEntityPlay p && !p.url.isEmpty()));
        g.closeScreen();
        // Giving ItemStack.f_41583_ and ticking 20 times stands for putting the boombox away, and
        // after that nothing may be heard.
        g.give(ItemStack.f_41583_);
        g.tick(20);
        silent();
    }

    @Test
    void lateTrackerOfAPausedCarriedBoomboxGetsItPaused() throws Exception {
        // The stack already holds a cassette, so no slot is filled. Play and Pause follow each
        // other without waiting for sound, and only the packet sent to the later player is
        // checked.
        g.give(boombox(url(440, 3)));
        g.useItem();
        g.click("> Play");
        g.click("|| Pause");
        ServerPlayer later = g.addRemotePlayer("Later", 3, 64, 0);
        assertTrue(later.received.stream().anyMatch(m -> m instanceof RadioNetwork.S2CBoomboxEntityPause p && p.paused));
    }

    @Test
    void carriedBoomboxSwappedToTheOffhandKeepsOnlyItsOwnCassette() throws Exception {
        // "a" only marks the cassette and is never played.
        g.give(boombox("a"));
        g.player().m_150109_().m_6836_(40, new ItemStack(ModBlocks.BOOMBOX.get().m_5456_()));
        g.useItem();
        // Cassette "a" must stay in the open menu through the swap. Neither boombox stack may get
        // a copy: m_21206_ gives no cassette URL and m_21205_ gives no tag.
        g.swapSlot(28 + g.player().m_150109_().f_35977_, 40);
        assertEquals("a", CassetteItem.getUrl(g.takeFromSlot(0)));
        g.closeScreen();
        assertEquals("", RadioNetwork.getCassetteUrlFromItem(g.player().m_21206_()));
        assertNull(g.player().m_21205_().m_41783_());
    }

    /** A boombox stack holding a cassette of the URL, as a boombox from an earlier session. */
    static ItemStack boombox(String url) {
        // A one-slot ItemStackHandler is serialized into BlockEntityTag under inventory, the same
        // path that the carried-boombox test asserts.
        var inv = new net.minecraftforge.items.ItemStackHandler(1);
        inv.setStackInSlot(0, cassette(url));
        ItemStack b = new ItemStack(ModBlocks.BOOMBOX.get().m_5456_());
        b.m_41698_("BlockEntityTag").m_128365_("inventory", inv.serializeNBT());
        return b;
    }

    @Test
    void placedBoomboxWithSavedRepeatRestartsItsTrack() throws Exception {
        ItemStack b = boombox(url(440, 1));
        b.m_41698_("BlockEntityTag").m_128379_("repeat", true);
        g.place(P, b);
        g.rightClickBlock(P);
        g.click("> Play");
        heard(440);
        // The tone lasts 1 s and heard returns as soon as it is loud, so 1.5 s more runs past its
        // end. It can only still be playing if repeat restarted it.
        run(1500);
        assertTrue(RadioAudioManager.isPlaying(P));
    }

    @Test
    void carriedBoomboxWithSavedRepeatRestartsItsTrack() throws Exception {
        ItemStack b = boombox(url(440, 1));
        // For a carried boombox the key is boombox_repeat on the tag from m_41784_, not repeat
        // under BlockEntityTag as for the placed block.
        b.m_41784_().m_128379_("boombox_repeat", true);
        g.give(b);
        g.useItem();
        g.click("> Play");
        heard(440);
        run(1500);
        assertTrue(RadioAudioManager.isEntityPlaying(g.player().m_19879_()));
    }

    @Test
    void boomboxScreenOpensWithTheBlocksVolumeAndPlayKeepsIt() throws Exception {
        ItemStack b = boombox(url(440, 1));
        b.m_41698_("BlockEntityTag").m_128350_("volume", 2f);
        g.place(P, b);
        g.rightClickBlock(P);
        // The volume 2f saved in the tag must be shown as 200% when the screen opens. Pressing
        // Play must leave the block entity's volume at 2.
        assertTrue(g.texts().contains("200%"));
        g.click("> Play");
        assertEquals(2f, ((BoomboxBlockEntity) g.level().m_7702_(P)).getVolume());
    }

    @Test
    void radioCommandPlaysAtThePlayerAndToPlayersAndStops() throws Exception {
        assertTrue(g.chat("/radio play " + url(440, 3)).get(0).startsWith("Playing at"));
        heard(440);
        // playto @s sends to the sender alone, so the count is 1. The 660 Hz tone shows that this
        // second sound is playing, not the first.
        assertEquals("Playing to 1 player(s)", g.chat("/radio playto @s " + url(660, 3)).get(0));
        heard(660);
        assertEquals("All command sounds stopped", g.chat("/radio stop").get(0));
        silent();
        var guest = g.addRemotePlayer("Guest", 0.5, 64, 3.5).m_20203_();
        // The same command run by the remote Guest must return 0, and its first feedback must
        // begin with "Unknown".
        assertEquals(0, g.server().getCommands().performPrefixedCommand(guest, "/radio play " + url(440, 3)));
        assertTrue(guest.feedback.get(0).getString().startsWith("Unknown"));
    }

    @Test
    void leavingTheWorldStopsEverySound() throws Exception {
        radio(url(440, 3));
        g.closeScreen();
        g.chat("/radio playto @s " + url(660, 3));
        // Both the radio and the command sound are heard first, so silence after leave shows that
        // leaving ended both.
        heard(440);
        heard(660);
        g.leave();
        silent();
    }
}
