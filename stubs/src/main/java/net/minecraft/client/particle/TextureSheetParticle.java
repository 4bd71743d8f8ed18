// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.TextureSheetParticle (host stand-in, see README).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** A quad particle showing a sprite from its type's sprite set. */
public abstract class TextureSheetParticle extends SingleQuadParticle {
    /** sprite */
    protected TextureAtlasSprite f_108321_;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        super(level, x, y, z, xd, yd, zd);
    }

    /** setSprite */
    protected void m_108337_(TextureAtlasSprite sprite) {
        this.f_108321_ = sprite;
    }

    /** pickSprite(SpriteSet): a random sprite of the set. */
    public void m_108335_(SpriteSet sprites) {
        this.m_108337_(sprites.m_5819_((int) (Math.random() * (f_107225_ + 1)), this.f_107225_));
    }
}
