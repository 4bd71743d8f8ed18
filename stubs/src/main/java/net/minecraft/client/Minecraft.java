// Stand-in for Minecraft 1.20.1's net.minecraft.client.Minecraft (host stand-in, see README).
package net.minecraft.client;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.annotation.Nullable;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.lwjgl.openal.AL;
import org.lwjgl.openal.AL10;
import org.lwjgl.openal.ALC;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.ALCCapabilities;

import net.minecraft.client.color.item.ItemColors;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.phys.Vec3;

/**
 * The client: the local player and level, the open screen, the font, the game folder, the
 * integrated server, the sound manager, the item colours, the particle engine, the tasks handed
 * to {@link #execute} (run at the next frame), and the OpenAL device opened as the game's sound
 * engine opens it.
 */
public class Minecraft {
    private static final Logger LOGGER = LogManager.getLogger("Minecraft");
    private static volatile Minecraft instance;

    /** player */
    @Nullable public LocalPlayer f_91074_;
    /** level */
    @Nullable public ClientLevel f_91073_;
    /** font */
    public final Font f_91062_ = new Font();
    /** gameDirectory */
    public final File f_91069_;
    /** the open screen (null: none) */
    @Nullable public Screen screen;
    /** the particle engine */
    public final ParticleEngine particleEngine = new ParticleEngine(null);

    private final SoundManager soundManager = new SoundManager();
    private final ItemColors itemColors = new ItemColors();
    private final ConcurrentLinkedQueue<Runnable> queue = new ConcurrentLinkedQueue<>();
    @Nullable private MinecraftServer singleplayerServer;
    private volatile boolean paused;

    private boolean soundAvailable;

    public Minecraft(File gameDirectory) {
        this.f_91069_ = gameDirectory;
        instance = this;
    }

    /** getInstance */
    public static Minecraft m_91087_() {
        return instance;
    }

    // ---- screens -----------------------------------------------------------------------------

    /** setScreen: the old screen's removed(), then the new screen's init at the window size (427x240). */
    public void setScreen(@Nullable Screen newScreen) {
        Screen old = this.screen;
        if (old != null && newScreen != old) old.m_7861_();
        this.screen = newScreen;
        if (newScreen != null) newScreen.init(this, 427, 240);
    }

    // ---- tasks -------------------------------------------------------------------------------

    /** execute: the task runs on the client thread at the next frame. */
    public void execute(Runnable task) {
        queue.add(task);
    }

    /** Host: runs the queued tasks (the facade calls it each frame). */
    public void runQueued() {
        Runnable r;
        while ((r = queue.poll()) != null) r.run();
    }

    /** Host: one client tick: the open screen's tick (containerTick for a container screen), the level's time and the particles. */
    public void tick() {
        if (this.screen != null) this.screen.m_86600_();
        if (this.f_91073_ != null && !this.paused) this.f_91073_.tickTime();
        this.particleEngine.tick();
    }

    // ---- state -------------------------------------------------------------------------------

    /** getSingleplayerServer */
    @Nullable
    public MinecraftServer m_91092_() { return singleplayerServer; }

    /** Host: sets the integrated server. */
    public void setSingleplayerServer(@Nullable MinecraftServer server) { this.singleplayerServer = server; }

    /** isPaused */
    public boolean m_91104_() { return paused; }

    /** Host: sets whether the game is paused. */
    public void setPaused(boolean paused) { this.paused = paused; }

    /** getSoundManager */
    public SoundManager m_91106_() { return soundManager; }

    /** getItemColors */
    public ItemColors getItemColors() { return itemColors; }

    /** Host: sets the client level (the particle engine follows it). */
    public void setLevel(@Nullable ClientLevel level) {
        this.f_91073_ = level;
        this.particleEngine.m_107342_(level);
    }

    // ---- sound (OpenAL) ----------------------------------------------------------------------

    /**
     * Host: opens the default OpenAL device and a context on it, as the game's sound engine does
     * (the device is chosen by OpenAL Soft's own configuration, ALSOFT_CONF). When none can be
     * opened it logs it and the game goes on without sound.
     */
    public synchronized void openSound() {
        if (soundAvailable) return;
        try {
            try {
                ALC.create();
            } catch (IllegalStateException alreadyCreated) {
                // LWJGL creates ALC on first use unless told otherwise; either way it is there now.
            }
            long device = ALC10.alcOpenDevice((ByteBuffer) null);
            if (device == 0L) {
                LOGGER.error("Error starting SoundSystem. Turning off sounds & music: failed to open OpenAL device");
                return;
            }
            long context = ALC10.alcCreateContext(device, (int[]) null);
            if (context == 0L) {
                ALC10.alcCloseDevice(device);
                LOGGER.error("Error starting SoundSystem. Turning off sounds & music: failed to create OpenAL context");
                return;
            }
            ALC10.alcMakeContextCurrent(context);
            ALCCapabilities alcCaps = ALC.createCapabilities(device);
            AL.createCapabilities(alcCaps);
            this.soundAvailable = true;
            LOGGER.info("OpenAL initialized on device {}", ALC10.alcGetString(device, ALC10.ALC_DEVICE_SPECIFIER));
        } catch (Throwable t) {
            LOGGER.error("Error starting SoundSystem. Turning off sounds & music", t);
            this.soundAvailable = false;
        }
    }

    /** Host: whether the OpenAL device and context are open. */
    public boolean soundAvailable() { return soundAvailable; }

    /** Host: puts the OpenAL listener at the player's eye, facing where the player looks (each frame). */
    public void updateListener() {
        if (!soundAvailable || this.f_91074_ == null) return;
        Vec3 eye = this.f_91074_.m_20299_(1.0F);
        float yaw = (float) Math.toRadians(this.f_91074_.m_146908_());
        float pitch = (float) Math.toRadians(this.f_91074_.m_146909_());
        float lx = (float) (-Math.sin(yaw) * Math.cos(pitch));
        float ly = (float) (-Math.sin(pitch));
        float lz = (float) (Math.cos(yaw) * Math.cos(pitch));
        float ux = (float) (-Math.sin(yaw) * Math.sin(pitch));
        float uy = (float) Math.cos(pitch);
        float uz = (float) (Math.cos(yaw) * Math.sin(pitch));
        AL10.alListener3f(AL10.AL_POSITION, (float) eye.f_82479_, (float) eye.f_82480_, (float) eye.f_82481_);
        AL10.alListenerfv(AL10.AL_ORIENTATION, new float[] {lx, ly, lz, ux, uy, uz});
    }
}
