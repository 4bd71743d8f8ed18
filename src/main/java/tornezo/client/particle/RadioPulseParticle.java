package tornezo.client.particle;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.ParticleRenderType;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

/**
 * The pulse a connected tower or transmitter sends: a ring that stays in place, grows from
 * START_SIZE to END_SIZE and fades out over its short life.
 */
@OnlyIn(Dist.CLIENT)
public class RadioPulseParticle extends TextureSheetParticle {

    /** Lifetime in ticks: one second. */
    public static final int LIFETIME = 20;
    private static final float START_SIZE = 0.2f;
    private static final float END_SIZE = 2.0f;

    protected RadioPulseParticle(ClientLevel level, double x, double y, double z, SpriteSet sprites) {
        super(level, x, y, z);
        // The pulse does not drift, fall or collide.
        this.f_107215_ = 0;
        this.f_107216_ = 0;
        this.f_107217_ = 0;
        this.f_107219_ = false;
        this.f_107226_ = 0f;
        this.f_107225_ = LIFETIME;
        this.f_107663_ = START_SIZE;
        this.f_107230_ = 1.0f;
        this.m_108335_(sprites);
    }

    @Override
    public void m_5989_() {
        // super counts the age and removes the particle once it reaches its lifetime.
        super.m_5989_();
        float t = Math.min(1f, (float) this.f_107224_ / this.f_107225_);
        // Grows linearly, and fades linearly from fully opaque to transparent.
        this.f_107663_ = START_SIZE + (END_SIZE - START_SIZE) * t;
        this.f_107230_ = 1.0f - t;
    }

    @Override
    public ParticleRenderType m_7556_() {
        return ParticleRenderType.f_107431_;
    }

    /**
     * Built by RegisterParticleProvidersEvent.registerSpriteSet with the particle's sprite set.
     */
    @OnlyIn(Dist.CLIENT)
    public static class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;

        public Provider(SpriteSet sprites) {
            this.sprites = sprites;
        }

        @Nullable
        @Override
        public Particle m_6966_(SimpleParticleType type, ClientLevel level,
                                double x, double y, double z, double xd, double yd, double zd) {
            // The velocity is ignored: a pulse stays where it was sent.
            return new RadioPulseParticle(level, x, y, z, sprites);
        }
    }
}
