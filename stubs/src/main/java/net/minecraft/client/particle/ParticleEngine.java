// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.ParticleEngine (host stand-in, see README).
package net.minecraft.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.util.RandomSource;

/** Keeps the particle providers per type and the live particles, ticked each client tick. */
public class ParticleEngine {
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new HashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private ClientLevel level;

    /** Makes a particle type's provider from its sprite set. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    public ParticleEngine(@Nullable ClientLevel level) {
        this.level = level;
    }

    /** setLevel: a new world clears the particles. */
    public void m_107342_(@Nullable ClientLevel level) {
        this.level = level;
        synchronized (particles) { particles.clear(); }
    }

    /** Host (Forge's register(ParticleType, SpriteParticleRegistration)): the provider gets a blank sprite set. */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        providers.put(type, registration.create(new BlankSpriteSet(String.valueOf(type))));
    }

    /** Host: whether a provider is registered for the type. */
    public boolean hasProvider(ParticleType<?> type) { return providers.containsKey(type); }

    /** createParticle: made by the type's provider and added; null when none is registered or it made none. */
    @Nullable
    public Particle createParticle(ParticleOptions options, double x, double y, double z, double xd, double yd, double zd) {
        Particle p = makeParticle(options, x, y, z, xd, yd, zd);
        if (p != null) add(p);
        return p;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    private <T extends ParticleOptions> Particle makeParticle(T options, double x, double y, double z,
                                                              double xd, double yd, double zd) {
        ParticleProvider<T> provider = (ParticleProvider<T>) providers.get(options.m_6012_());
        return provider == null ? null : provider.m_6966_(options, level, x, y, z, xd, yd, zd);
    }

    /** add */
    public void add(Particle particle) {
        synchronized (particles) { particles.add(particle); }
    }

    /** tick: ticks every particle and drops the dead ones. */
    public void tick() {
        synchronized (particles) {
            for (Iterator<Particle> it = particles.iterator(); it.hasNext(); ) {
                Particle p = it.next();
                p.m_5989_();
                if (!p.m_107276_()) it.remove();
            }
        }
    }

    /** Host: the live particles. */
    public List<Particle> particles() {
        synchronized (particles) { return new ArrayList<>(particles); }
    }

    /** Host: the sprite set given to providers (no textures in the host). */
    static final class BlankSpriteSet implements SpriteSet {
        private final TextureAtlasSprite sprite;

        BlankSpriteSet(String name) { this.sprite = new TextureAtlasSprite(name); }

        @Override public TextureAtlasSprite m_5819_(int age, int lifetime) { return sprite; }
        @Override public TextureAtlasSprite m_213979_(RandomSource random) { return sprite; }
    }
}
