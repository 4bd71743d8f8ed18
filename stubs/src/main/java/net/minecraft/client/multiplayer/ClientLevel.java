// Stand-in for Minecraft 1.20.1's net.minecraft.client.multiplayer.ClientLevel (host stand-in, see README).
package net.minecraft.client.multiplayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * The client's copy of the world (isClientSide true). Particles are made through the particle
 * engine's registered providers and kept ({@link #particles()}); local sounds are recorded
 * ({@link #sounds()}).
 */
public class ClientLevel extends Level {
    /** Host: a sound played with playLocalSound. */
    public record LocalSound(double x, double y, double z, SoundEvent sound, SoundSource source,
                             float volume, float pitch, boolean distanceDelay) {}

    private final Minecraft minecraft;
    private final List<Particle> particles = Collections.synchronizedList(new ArrayList<>());
    private final List<LocalSound> sounds = Collections.synchronizedList(new ArrayList<>());

    public ClientLevel(Minecraft minecraft) {
        super(true);
        this.minecraft = minecraft;
    }

    /**
     * addParticle: as the level renderer does, no particle is made more than 32 blocks from the
     * camera (the local player's eye); otherwise the type's provider makes it and the engine ticks it.
     */
    @Override
    public void m_7106_(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        LocalPlayer camera = minecraft.f_91074_;
        if (camera != null) {
            Vec3 eye = camera.m_20299_(1.0F);
            double dx = eye.f_82479_ - x, dy = eye.f_82480_ - y, dz = eye.f_82481_ - z;
            if (dx * dx + dy * dy + dz * dz > 1024.0D) return;
        }
        Particle p = minecraft.particleEngine.createParticle(options, x, y, z, xd, yd, zd);
        if (p != null) particles.add(p);
    }

    /** playLocalSound: recorded. */
    @Override
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume,
                        float pitch, boolean distanceDelay) {
        sounds.add(new LocalSound(x, y, z, sound, source, volume, pitch, distanceDelay));
    }

    /** getEntity: the local player, or another entity of the client level. */
    @Nullable
    @Override
    public Entity m_6815_(int id) {
        LocalPlayer player = minecraft.f_91074_;
        if (player != null && player.m_19879_() == id) return player;
        return super.m_6815_(id);
    }

    /** Host: every particle made on this level so far (also the dead ones), in order. */
    public List<Particle> particles() {
        synchronized (particles) { return new ArrayList<>(particles); }
    }

    /** Host: every sound played with playLocalSound so far, in order. */
    public List<LocalSound> sounds() {
        synchronized (sounds) { return new ArrayList<>(sounds); }
    }
}
