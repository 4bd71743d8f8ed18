// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.shapes.Shapes (host stand-in, see README).
package net.minecraft.world.phys.shapes;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.phys.AABB;

public final class Shapes {
    private Shapes() {}

    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private static final VoxelShape BLOCK = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));

    /** empty */
    public static VoxelShape m_83040_() { return EMPTY; }
    /** Readable block() (host). */
    public static VoxelShape block() { return BLOCK; }

    /** box(x1, y1, z1, x2, y2, z2) in block units */
    public static VoxelShape m_83048_(double x1, double y1, double z1, double x2, double y2, double z2) {
        if (x1 > x2 || y1 > y2 || z1 > z2) throw new IllegalArgumentException("The min values need to be smaller or equals to the max values");
        if (x1 == x2 || y1 == y2 || z1 == z2) return EMPTY;
        return new VoxelShape(List.of(new AABB(x1, y1, z1, x2, y2, z2)));
    }

    /** or(a, b) */
    public static VoxelShape m_83110_(VoxelShape a, VoxelShape b) {
        List<AABB> all = new ArrayList<>(a.m_83299_());
        // Appends boxes, skipping only exact duplicates; Minecraft merges the voxels, so its
        // toAabbs may give fewer, joined boxes.
        for (AABB box : b.m_83299_()) if (!all.contains(box)) all.add(box);
        return new VoxelShape(all);
    }

    /** or(a, b...) */
    public static VoxelShape m_83124_(VoxelShape a, VoxelShape... more) {
        VoxelShape s = a;
        for (VoxelShape m : more) s = m_83110_(s, m);
        return s;
    }
}
