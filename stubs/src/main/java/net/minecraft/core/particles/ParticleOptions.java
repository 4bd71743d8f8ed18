// Stand-in for Minecraft 1.20.1's net.minecraft.core.particles.ParticleOptions (host stand-in, see README).
package net.minecraft.core.particles;

public interface ParticleOptions {
    /** getType */
    ParticleType<?> m_6012_();
}
