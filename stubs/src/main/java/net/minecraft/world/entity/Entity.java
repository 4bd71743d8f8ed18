// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.Entity (host stand-in, see README).
package net.minecraft.world.entity;

import java.util.UUID;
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
    protected UUID uuid = UUID.randomUUID();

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

    /** position() */
    public final Vec3 m_20182_() { return new Vec3(x, y, z); }

    /** blockPosition */
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }

    /** setPos(x, y, z) */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** setPos(Vec3) */
    public void m_146884_(Vec3 v) { m_6034_(v.f_82479_, v.f_82480_, v.f_82481_); }

    /** moveTo(x, y, z, yRot, xRot) */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        m_146922_(yRot);
        m_146926_(xRot);
    }

    /** Host: eye height above the feet (the game's dimensions). */
    protected float eyeHeight() { return 0.0F; }

    /** getEyeHeight */
    public float m_20192_() { return eyeHeight(); }

    /** getEyeY */
    public final double m_20188_() { return y + eyeHeight(); }

    /** getEyePosition(float partialTick) */
    public final Vec3 m_20299_(float partialTick) { return new Vec3(x, m_20188_(), z); }

    /** getEyePosition() */
    public final Vec3 m_146892_() { return m_20299_(1.0F); }

    /** getYRot (yaw, degrees) / setYRot */
    public float m_146908_() { return yRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    /** getXRot (pitch) / setXRot */
    public float m_146909_() { return xRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }

    /** getDirection: horizontal facing from the yaw */
    public Direction m_6350_() { return Direction.m_122364_(yRot); }

    /** distanceToSqr(x, y, z) */
    public double m_20275_(double px, double py, double pz) {
        double dx = x - px, dy = y - py, dz = z - pz;
        return dx * dx + dy * dy + dz * dz;
    }

    /** distanceToSqr(Entity) */
    public double m_20280_(Entity e) { return m_20275_(e.x, e.y, e.z); }

    /** distanceToSqr(Vec3) */
    public double m_20238_(Vec3 v) { return m_20275_(v.f_82479_, v.f_82480_, v.f_82481_); }

    /** distanceTo(Entity) */
    public float m_20270_(Entity e) { return (float) Math.sqrt(m_20280_(e)); }

    /** getUUID */
    public UUID m_20148_() { return uuid; }

    /** getName */
    public Component m_7755_() { return Component.m_237113_(getClass().getSimpleName()); }

    /** discard: removed from the game (the level forgets it) */
    public void m_146870_() {
        removed = true;
        if (level != null) level.removeEntity(this);
    }

    /** isRemoved */
    public boolean m_213877_() { return removed; }

    /** isAlive */
    public boolean m_6084_() { return !removed; }

    /** isShiftKeyDown (host: never) */
    public boolean m_6144_() { return false; }

    /** tick: nothing moves here */
    public void m_8119_() { }

    @Override public String toString() {
        return getClass().getSimpleName() + "[" + id + " at " + x + ", " + y + ", " + z + "]";
    }
}
