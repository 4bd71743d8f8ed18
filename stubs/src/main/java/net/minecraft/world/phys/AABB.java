// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.AABB (host stand-in, see README).
package net.minecraft.world.phys;

public class AABB {
    /** minX / minY / minZ / maxX / maxY / maxZ */
    public final double f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_;

    public AABB(double x1, double y1, double z1, double x2, double y2, double z2) {
        this.f_82288_ = Math.min(x1, x2);
        this.f_82289_ = Math.min(y1, y2);
        this.f_82290_ = Math.min(z1, z2);
        this.f_82291_ = Math.max(x1, x2);
        this.f_82292_ = Math.max(y1, y2);
        this.f_82293_ = Math.max(z1, z2);
    }

    @Override public boolean equals(Object o) {
        // Compares with ==, so 0.0 equals -0.0 and NaN never matches; Minecraft's AABB compares
        // each bound with Double.compare.
        return o instanceof AABB a && a.f_82288_ == f_82288_ && a.f_82289_ == f_82289_ && a.f_82290_ == f_82290_
                && a.f_82291_ == f_82291_ && a.f_82292_ == f_82292_ && a.f_82293_ == f_82293_;
    }
    @Override public int hashCode() { return java.util.Objects.hash(f_82288_, f_82289_, f_82290_, f_82291_, f_82292_, f_82293_); }
    @Override public String toString() {
        return "AABB[" + f_82288_ + ", " + f_82289_ + ", " + f_82290_ + "] -> [" + f_82291_ + ", " + f_82292_ + ", " + f_82293_ + "]";
    }
}
