// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.Entity (host stand-in, see README).
package net.minecraft.world.entity;

import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Position, rotation, level and a game-wide id; no physics. */
public abstract class Entity {
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private int id = ENTITY_COUNTER.incrementAndGet();
    private Level level;
    private double x, y, z;
    private float yRot, xRot;
    private boolean removed;

    protected Entity(Level level) { this.level = level; }

    /** getId */
    public int m_19879_() { return id; }
    /** setId */
    public void m_20234_(int id) { this.id = id; }

    /** level() */
    public Level m_9236_() { return level; }
    /** Host: moves the entity to another level object (e.g. a new client level). */
    public void setLevel(Level level) { this.level = level; }

    /** getX / getY / getZ */
    public final double m_20185_() { return x; }
    public final double m_20186_() { return y; }
    public final double m_20189_() { return z; }

    /** blockPosition */
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }

    /** setPos(x, y, z) */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Host: eye height above the feet (the game's dimensions). */
    protected float eyeHeight() { return 0.0F; }

    /** getEyeY */
    public final double m_20188_() { return y + eyeHeight(); }

    /** getEyePosition(float partialTick) */
    public final Vec3 m_20299_(float partialTick) { return new Vec3(x, m_20188_(), z); }

    /** getYRot (yaw, degrees) / setYRot */
    public float m_146908_() { return yRot; }
    /** getXRot (pitch; always level here) */
    public float m_146909_() { return xRot; }

    /** getDirection: horizontal facing from the yaw */
    public Direction m_6350_() { return Direction.m_122364_(yRot); }

    /** distanceToSqr(x, y, z) */
    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distanceToSqr(Entity) */
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }

    /** getName */
    public Component m_7755_() { return Component.m_237113_(getClass().getSimpleName()); }

    /** isRemoved */
    public boolean m_213877_() { return removed; }

    @Override public String toString() {
        return getClass().getSimpleName() + "[" + id + " at " + x + ", " + y + ", " + z + "]";
    }
}
