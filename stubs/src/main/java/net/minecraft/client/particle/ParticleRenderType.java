// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.ParticleRenderType (host stand-in, see README).
package net.minecraft.client.particle;

/** How a particle is drawn (the host draws nothing; the type is kept for reading). */
public interface ParticleRenderType {
    /** PARTICLE_SHEET_TRANSLUCENT */
    ParticleRenderType f_107431_ = Named.of("PARTICLE_SHEET_TRANSLUCENT");

    /** Host: a render type known by its name. */
    final class Named implements ParticleRenderType {
        private final String name;
        private Named(String name) { this.name = name; }
        static ParticleRenderType of(String name) { return new Named(name); }
        @Override public String toString() { return name; }
    }
}
