// Stand-in for Minecraft 1.20.1's net.minecraft.client.particle.Particle (host stand-in, see README).
package net.minecraft.client.particle;

import java.util.Random;

import net.minecraft.client.multiplayer.ClientLevel;

/** A client-side particle: position, motion, age and lifetime, ticked as the game does (no collisions). */
public abstract class Particle {
    private static final Random RANDOM = new Random();

    /** level */
    protected final ClientLevel f_107208_;
    /** xo / yo / zo */
    protected double f_107209_, f_107210_, f_107211_;
    /** x / y / z */
    protected double f_107212_, f_107213_, f_107214_;
    /** xd / yd / zd */
    protected double f_107215_, f_107216_, f_107217_;
    /** hasPhysics */
    protected boolean f_107219_ = true;
    /** removed */
    protected boolean f_107220_;
    /** bbWidth / bbHeight */
    protected float f_107221_ = 0.6F, f_107222_ = 1.8F;
    /** age */
    protected int f_107224_;
    /** lifetime */
    protected int f_107225_;
    /** gravity */
    protected float f_107226_;
    /** rCol / gCol / bCol */
    protected float f_107227_ = 1.0F, f_107228_ = 1.0F, f_107229_ = 1.0F;
    /** alpha */
    protected float f_107230_ = 1.0F;
    /** friction */
    protected float f_172258_ = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.f_107208_ = level;
        this.m_107250_(0.2F, 0.2F);
        this.m_107264_(x, y, z);
        this.f_107209_ = x;
        this.f_107210_ = y;
        this.f_107211_ = z;
        this.f_107225_ = (int) (4.0F / (RANDOM.nextFloat() * 0.9F + 0.1F));
    }

    public Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.f_107215_ = xd + (Math.random() * 2.0D - 1.0D) * 0.4F;
        this.f_107216_ = yd + (Math.random() * 2.0D - 1.0D) * 0.4F;
        this.f_107217_ = zd + (Math.random() * 2.0D - 1.0D) * 0.4F;
        double speed = (Math.random() + Math.random() + 1.0D) * 0.15F;
        double len = Math.sqrt(f_107215_ * f_107215_ + f_107216_ * f_107216_ + f_107217_ * f_107217_);
        this.f_107215_ = f_107215_ / len * speed * 0.4F;
        this.f_107216_ = f_107216_ / len * speed * 0.4F + 0.1F;
        this.f_107217_ = f_107217_ / len * speed * 0.4F;
    }

    /** tick */
    public void m_5989_() {
        this.f_107209_ = this.f_107212_;
        this.f_107210_ = this.f_107213_;
        this.f_107211_ = this.f_107214_;
        if (this.f_107224_++ >= this.f_107225_) {
            this.m_107274_();
        } else {
            this.f_107216_ -= 0.04D * this.f_107226_;
            this.m_6257_(this.f_107215_, this.f_107216_, this.f_107217_);
            // Unlike the game's tick, this one skips two motion steps before friction: the 1.1
            // speed-up of x and z when vertical motion was blocked, and the 0.7 damping of x and z
            // when on the ground.
            this.f_107215_ *= this.f_172258_;
            this.f_107216_ *= this.f_172258_;
            this.f_107217_ *= this.f_172258_;
        }
    }

    /** getRenderType */
    public abstract ParticleRenderType m_7556_();

    /** move: the host has no collisions, so the particle moves freely. */
    public void m_6257_(double dx, double dy, double dz) {
        this.m_107264_(this.f_107212_ + dx, this.f_107213_ + dy, this.f_107214_ + dz);
    }

    /** setPos */
    public void m_107264_(double x, double y, double z) {
        // The game's setPos also rebuilds the particle's bounding box from bbWidth and bbHeight;
        // this stub keeps no box and only stores the position.
        this.f_107212_ = x;
        this.f_107213_ = y;
        this.f_107214_ = z;
    }

    /** setSize */
    protected void m_107250_(float width, float height) {
        this.f_107221_ = width;
        this.f_107222_ = height;
    }

    /** remove */
    public void m_107274_() {
        this.f_107220_ = true;
    }

    /** isAlive */
    public boolean m_107276_() {
        return !this.f_107220_;
    }

    /** Host: read-only views of the state, for tests. */
    public double x() { return f_107212_; }
    public double y() { return f_107213_; }
    public double z() { return f_107214_; }
    public int age() { return f_107224_; }
    public int lifetime() { return f_107225_; }
    public float alpha() { return f_107230_; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ", Pos (" + f_107212_ + "," + f_107213_ + "," + f_107214_
                + "), RGBA (" + f_107227_ + "," + f_107228_ + "," + f_107229_ + "," + f_107230_ + "), Age " + f_107224_;
    }
}
