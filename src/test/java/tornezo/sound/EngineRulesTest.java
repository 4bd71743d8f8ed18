/*
 * Checks RadioAudioManager's playback rules by listening to the sound produced, using SoundBase's
 * tone files, listening helpers and Game. Tracks at two block positions play side by side, so one
 * track's end or pause can be checked while the other goes on.
 */
package tornezo.sound;

import static org.junit.jupiter.api.Assertions.*;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

import net.minecraft.core.BlockPos;
import tornezo.SoundOutput;
import tornezo.audio.RadioAudioManager;

/** The rules RadioAudioManager rests on: track end, seek, the old-radio effect, pause. */
class EngineRulesTest extends SoundBase {
    static final BlockPos A = new BlockPos(2, 64, 0), B = new BlockPos(-2, 64, 0);

    @Test
    void trackEndCallsBackOnceWithoutRepeatAndStartsAgainWithRepeat() throws Exception {
        AtomicInteger ends = new AtomicInteger();
        // Repeat is set for B before B starts and applies when it does; A has none.
        RadioAudioManager.setRepeat(B, true);
        RadioAudioManager.play(A, wav(440, 1).toString(), 0);
        RadioAudioManager.setOnTrackEnd(A, ends::incrementAndGet);
        RadioAudioManager.play(B, wav(660, 0.5).toString(), 0);
        until(() -> !RadioAudioManager.isPlaying(A), 4000);
        heard(660);
        assertTrue(RadioAudioManager.isPlaying(B));
        // Over 200 ms after A's end, 440 Hz stays below 1000.
        assertTrue(SoundOutput.tone(listen(200), 440) < 1000, "440 Hz left after its end");
        // The end callback, registered after A started, still fires, and only once.
        assertEquals(1, ends.get());
    }

    @Test
    void seekNearTheEndEndsTheTrackSoon() throws Exception {
        RadioAudioManager.play(A, wav(440, 3).toString(), 0);
        heard(440);
        // 2600 ms into a 3000 ms track leaves 400 ms, so it must end within the 1.5 s wait.
        RadioAudioManager.seek(A, 2600);
        until(() -> !RadioAudioManager.isPlaying(A), 1500);
        silent();
    }

    @Test
    void oldRadioEffectTakesOutALowTone() throws Exception {
        // The effect setting and the playback position are keyed by radioKey of the player's id,
        // not by the id itself.
        int id = g.localPlayer().m_19879_(), key = RadioAudioManager.radioKey(id);
        RadioAudioManager.playRadioForEntity(id, wav(100, 2).toString(), 0, 1);
        heard(100);
        RadioAudioManager.setEntityOldRadioEffect(key, true);
        RadioAudioManager.playRadioForEntity(id, wav(100, 2.1).toString(), 0, 1);
        // Measuring only after 300 ms of the new track keeps the previous unfiltered sound out of
        // the sample.
        until(() -> RadioAudioManager.getEntityPosition(key) > 300, 4000);
        double low = SoundOutput.tone(listen(300), 100);
        assertTrue(low < 600, "100 Hz through the old radio at " + low);
        RadioAudioManager.playRadioForEntity(id, wav(1000, 2).toString(), 0, 1);
        // A 1000 Hz tone still comes through with the effect on, so only low tones are cut.
        heard(1000);
    }

    @Test
    void pauseHoldsThePositionAndResumeGoesOn() throws Exception {
        RadioAudioManager.play(A, wav(440, 3).toString(), 0);
        heard(440);
        RadioAudioManager.pause(A);
        long at = RadioAudioManager.getPosition(A);
        silent();
        assertTrue(RadioAudioManager.isPlaying(A) && RadioAudioManager.isPaused(A));
        // The position is held within 30 ms while paused, and the track still counts as playing.
        assertEquals(at, RadioAudioManager.getPosition(A), 30);
        RadioAudioManager.resume(A);
        heard(440);
        assertTrue(RadioAudioManager.getPosition(A) > at);
    }
}
