/*
 * Generates Gaussian noise in 100 ms mono 16-bit chunks and streams it through one OpenAL source
 * whose four buffers are recycled. start creates the source and queues every buffer, tick refills
 * the buffers that have been consumed, and stop unqueues and deletes everything. Each tick also
 * eases mixRatio toward its target and recomputes the gain from distance, volume and mixRatio,
 * with the source at the fixed block position or at a tracked entity. tick has to keep running
 * while ready is true, or the queue drains. The ready flag guards start and stop, so calling
 * either twice in a row does nothing.
 */
package tornezo.audio;

import java.util.Random;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

import org.lwjgl.openal.AL10;

/**
 * Streams procedural white noise via OpenAL, using Gaussian-distributed samples.
 * <p>
 * The noise comes from a block position, attenuating with distance, or follows
 * a tracked entity. All audio processing is done client-side.
 */
public class WhiteNoisePlayer {

    private static final int SAMPLE_RATE = 48000;
    /**
     * 4800 samples at 48000 Hz is 0.1 s per buffer, so the four buffers hold about 400 ms, and
     * that has to outlast the gap between tick calls.
     */
    private static final int BUFFER_SAMPLES = 4800;  // 100 ms per buffer
    private static final int NUM_BUFFERS = 4;

    /**
     * The gain is 1 up to REF_DISTANCE and 0 from MAX_DISTANCE on, with a cosine fade between them
     * in updateSpatial.
     */
    private static final float REF_DISTANCE = 4.0F;
    private static final float MAX_DISTANCE = 48.0F;

    private final BlockPos pos;
    private final Random random = new Random();

    private int alSource = -1;
    private int[] alBuffers;
    private boolean ready = false;
    private float volume = 0.3F;
    /**
     * The current value starts at 0 and the target at 1, so a new player fades in. Each tick
     * closes 5% of the gap (0, 0.05, 0.0975, ...) and reaches within 0.001 after about 135 ticks.
     */
    private float mixRatio = 0.0F;
    private float targetMixRatio = 1.0F;
    private static final float LERP_SPEED = 0.05F;

    /**
     * -1 selects the fixed block position. Any id >= 0 makes updateSpatial follow that entity and
     * skip distance attenuation.
     */
    private int trackedEntityId = -1;

    public WhiteNoisePlayer(BlockPos pos) {
        this.pos = pos;
    }

    /** Entity ID for entity follow mode; -1 for static position. */
    public void setTrackedEntity(int entityId) {
        this.trackedEntityId = entityId;
    }

    /** Base noise level. */
    public void setVolume(float volume) {
    	this.volume = volume;
    }
    
    public float getVolume() {
        return this.volume;
    }
    
    /** Cross-fade ratio: 1.0 = full noise, 0.0 = noise silenced. Actual transition is lerped. */
    public void setMixRatio(float ratio) {
        // Only the target is clamped and stored; for example 1.5 becomes 1.0 and -0.2 becomes 0.0.
        // getMixRatio returns the eased current value, not this target.
        this.targetMixRatio = Math.max(0.0f, Math.min(1.0f, ratio));
    }

    public float getMixRatio() { 
        return this.mixRatio; 
    }

    /** Creates the OpenAL source, queues the initial noise buffers and starts playback. */
    public void start() {
        // Returning early keeps a second call from generating another source and buffer set.
        if (ready) return;

        alSource = AL10.alGenSources();
        // The position is absolute in world space. A rolloff factor of 0 turns off OpenAL's own
        // distance attenuation, so loudness comes only from the AL_GAIN set in updateSpatial.
        AL10.alSourcei(alSource, AL10.AL_SOURCE_RELATIVE, AL10.AL_FALSE);
        AL10.alSource3f(alSource, AL10.AL_POSITION,
                pos.m_123341_() + 0.5F,
                pos.m_123342_() + 0.5F,
                pos.m_123343_() + 0.5F);
        AL10.alSourcef(alSource, AL10.AL_ROLLOFF_FACTOR, 0.0F);

        alBuffers = new int[NUM_BUFFERS];
        AL10.alGenBuffers(alBuffers);
        // Every buffer is filled before it is queued, so playback starts with the full 400 ms of
        // noise available.
        for (int buf : alBuffers) {
            uploadNoise(buf);
            AL10.alSourceQueueBuffers(alSource, buf);
        }
        AL10.alSourcePlay(alSource);
        ready = true;
    }

    public void stop() {
        if (!ready) return;

        if (alSource != -1) {
            // The source is detached from SoundPhysicsCompat before it is stopped. Once stopped,
            // OpenAL treats every queued buffer as processed, so all of them can be unqueued.
            // Buffers have to be off the source before alDeleteBuffers can delete them.
            SoundPhysicsCompat.removeSource(alSource);
            AL10.alSourceStop(alSource);
            int q = AL10.alGetSourcei(alSource, AL10.AL_BUFFERS_QUEUED);
            for (int i = 0; i < q; i++) {
				AL10.alSourceUnqueueBuffers(alSource);
			}
            AL10.alDeleteSources(alSource);
            alSource = -1;
        }
        if (alBuffers != null) {
            AL10.alDeleteBuffers(alBuffers);
            alBuffers = null;
        }
        ready = false;
    }

    public boolean isReady() { 
    	return ready; 
    }

    /** Must be called every game tick to keep noise sources fed. */
    public void tick() {
        if (!ready) return;

        Minecraft mc = Minecraft.m_91087_();
        // While this check holds, the source is paused and the refill, the fade and the gain
        // update are all skipped, so mixRatio freezes too.
        if (mc.m_91104_()) {
            AL10.alSourcePause(alSource);
            return;
        }
        
        int state = AL10.alGetSourcei(alSource, AL10.AL_SOURCE_STATE);
        // Resumes a source that the branch above left paused on an earlier tick.
        if (state == AL10.AL_PAUSED) {
            AL10.alSourcePlay(alSource);
        }

        int processed = AL10.alGetSourcei(alSource, AL10.AL_BUFFERS_PROCESSED);
        // Each processed buffer is unqueued, refilled with fresh noise and queued again at the
        // back, which keeps all four buffers in rotation.
        while (processed-- > 0) {
            int buf = AL10.alSourceUnqueueBuffers(alSource);
            uploadNoise(buf);
            AL10.alSourceQueueBuffers(alSource, buf);
        }

        state = AL10.alGetSourcei(alSource, AL10.AL_SOURCE_STATE);
        // If the queue ran dry between ticks, OpenAL stops the source. Restarting it after the
        // refill turns a late tick into a short gap instead of lasting silence.
        if (state != AL10.AL_PLAYING) {
            AL10.alSourcePlay(alSource);
        }
        
        // Smooth mix ratio transitions
        if (Math.abs(mixRatio - targetMixRatio) > 0.001f) {
            // Exponential ease; with mixRatio 0.5 and target 1.0 the next value is 0.5 + 0.5 *
            // 0.05 = 0.525. The snap below ends the approach, which would otherwise never arrive
            // exactly.
            mixRatio += (targetMixRatio - mixRatio) * LERP_SPEED;
            if (Math.abs(mixRatio - targetMixRatio) < 0.001f) {
                mixRatio = targetMixRatio;
            }
        }
        
        updateSpatial();
    }

    /**
     * Chooses the source position, passes it to SoundPhysicsCompat, then sets AL_GAIN to distGain
     * * volume * mixRatio.
     */
    private void updateSpatial() {
        if (alSource == -1) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;

        float sx, sy, sz;
        // Entity mode needs both a non-negative id and a non-null f_91073_. If f_91073_ is null,
        // the block position is used, but the gain branch below still sees a tracked id and
        // applies no distance fade.
        if (trackedEntityId >= 0 && mc.f_91073_ != null) {
            var entity = mc.f_91073_.m_6815_(trackedEntityId);
            if (entity == null) {
                // A missing entity mutes the source for this tick without stopping it, and the
                // last position stays set.
                AL10.alSourcef(alSource, AL10.AL_GAIN, 0.0f);
                return;
            }
            sx = (float) entity.m_20185_();
            sy = (float) entity.m_20188_();
            sz = (float) entity.m_20189_();
            AL10.alSource3f(alSource, AL10.AL_POSITION, sx, sy, sz);
        } else {
            // The static position was already sent to OpenAL in start, so it is only computed here
            // for SoundPhysicsCompat and the distance.
            sx = pos.m_123341_() + 0.5F;
            sy = pos.m_123342_() + 0.5F;
            sz = pos.m_123343_() + 0.5F;
        }

        SoundPhysicsCompat.processSource(alSource, sx, sy, sz);

        Vec3 ear = mc.f_91074_.m_20299_(1.0F);
        double dx = sx - ear.f_82479_;
        double dy = sy - ear.f_82480_;
        double dz = sz - ear.f_82481_;
        double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);

        float distGain;
        if (trackedEntityId >= 0) {
            distGain = 1.0f;
        } else if (dist <= REF_DISTANCE) {
            distGain = 1.0F;
        } else if (dist >= MAX_DISTANCE) {
            distGain = 0.0F;
        } else {
            float t = (float) ((dist - REF_DISTANCE) / (MAX_DISTANCE - REF_DISTANCE));
            // Cosine fade: at dist 26, t = 22 / 44 = 0.5 and cos(0.5 * pi) = 0, so the gain is
            // 0.5. At t = 0 it is 1 and at t = 1 it is 0.
            distGain = (float) (0.5 * (Math.cos(t * Math.PI) + 1.0));
        }
        // With the default volume 0.3, mixRatio 1 and dist 26, the gain is 0.5 * 0.3 * 1 = 0.15.
        AL10.alSourcef(alSource, AL10.AL_GAIN, distGain * volume * mixRatio);
    }

    private void uploadNoise(int buf) {
        // OpenAL buffer uploads take direct memory in native byte order. Each sample takes 2
        // bytes, so 9600 bytes are allocated per call.
        java.nio.ByteBuffer bb = java.nio.ByteBuffer.allocateDirect(BUFFER_SAMPLES * 2)
                .order(java.nio.ByteOrder.nativeOrder());
        for (int i = 0; i < BUFFER_SAMPLES; i++) {
            // A standard deviation of 4000 is about 12% of the 16-bit range of 32767.
            short sample = (short) (random.nextGaussian() * 4000.0);
            bb.putShort(sample);
        }
        // Flipping sets the limit to the 9600 bytes just written and the position back to 0, so
        // the whole buffer is uploaded.
        bb.flip();
        AL10.alBufferData(buf, AL10.AL_FORMAT_MONO16, bb, SAMPLE_RATE);
    }
}
