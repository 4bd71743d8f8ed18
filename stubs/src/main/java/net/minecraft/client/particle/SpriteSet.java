// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.SpriteSet (host stand-in, see README).
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

/** The sprites of a particle type (the host gives a blank set). */
public interface SpriteSet {
    /** get(int age, int lifetime) */
    TextureAtlasSprite m_5819_(int age, int lifetime);

    /** get(RandomSource) */
    TextureAtlasSprite m_213979_(RandomSource random);
}
