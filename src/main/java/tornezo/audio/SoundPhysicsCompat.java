package tornezo.audio;

import java.lang.reflect.Method;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.AL11;
import org.lwjgl.openal.EXTEfx;

/**
 * Optional bridge to Sound Physics Remastered.
 * <p>
 * When that mod is loaded, the radio's own OpenAL sources are handed to it so they get the same
 * reverb and occlusion as the game's sounds. The mod is looked up by reflection only, so nothing
 * here needs it at compile time, and without it every call does nothing.
 */
public class SoundPhysicsCompat {

    private static final Logger LOG = LogManager.getLogger("TorneZo");

    private static final String SOUND_PHYSICS_CLASS = "com.sonicether.soundphysics.SoundPhysics";
    private static final String SOUND_SOURCE_CLASS = "net.minecraft.sounds.SoundSource";
    /** The name Sound Physics gets for our sources; it only uses it for its own rules and logging. */
    private static final String SOUND_NAME = "example_radio_mod:radio";
    /** Sound Physics Remastered attaches up to four auxiliary sends to a source. */
    private static final int MAX_SENDS = 4;

    private static boolean looked = false;
    private static Method processSound;
    /** The SoundSource.RECORDS constant handed to processSound, found by reflection too. */
    private static Object recordsCategory;

    /** True when Sound Physics Remastered is on the class path. */
    private static boolean isLoaded() {
        lookUp();
        return processSound != null;
    }

    /**
     * Hands an OpenAL source at (x, y, z) to Sound Physics, which sets its filters and sends.
     * Does nothing when the mod is not loaded.
     */
    public static void processSource(int source, double x, double y, double z) {
        if (!isLoaded()) return;
        try {
            processSound.invoke(null, source, x, y, z, recordsCategory, SOUND_NAME);
        } catch (ReflectiveOperationException | RuntimeException e) {
            // A failing call turns the bridge off rather than logging every frame.
            LOG.warn("[TorneZo] Sound Physics processSound failed, disabling the bridge", e);
            processSound = null;
        }
    }

    /**
     * Detaches the EFX direct filter and the auxiliary sends Sound Physics put on a source, so the
     * source can be stopped and deleted cleanly. Does nothing when the mod is not loaded.
     */
    public static void removeSource(int source) {
        if (!isLoaded()) return;
        AL10.alSourcei(source, EXTEfx.AL_DIRECT_FILTER, EXTEfx.AL_FILTER_NULL);
        for (int send = 0; send < MAX_SENDS; send++) {
            AL11.alSource3i(source, EXTEfx.AL_AUXILIARY_SEND_FILTER,
                    EXTEfx.AL_EFFECTSLOT_NULL, send, EXTEfx.AL_FILTER_NULL);
        }
    }

    private static synchronized void lookUp() {
        if (looked) return;
        looked = true;
        try {
            Class<?> physics = Class.forName(SOUND_PHYSICS_CLASS);
            Class<?> category = Class.forName(SOUND_SOURCE_CLASS);
            Method m = physics.getMethod("processSound",
                    int.class, double.class, double.class, double.class, category, String.class);
            for (Object constant : category.getEnumConstants()) {
                if (((Enum<?>) constant).name().equals("RECORDS")) recordsCategory = constant;
            }
            processSound = m;
            LOG.info("[TorneZo] Sound Physics Remastered found: radio sources use its acoustics");
        } catch (ClassNotFoundException e) {
            // Not installed: the normal case.
        } catch (ReflectiveOperationException | RuntimeException | LinkageError e) {
            LOG.warn("[TorneZo] Sound Physics Remastered present but not usable", e);
        }
    }
}
