// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.shapes.VoxelShape (host stand-in, see README).
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.world.phys.AABB;

/** A shape as a list of boxes (in block units); no voxel merging. */
public class VoxelShape {
    private final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    /** toAabbs */
    public List<AABB> m_83299_() { return boxes; }

    @Override public boolean equals(Object o) { return o instanceof VoxelShape v && v.boxes.equals(boxes); }
    @Override public int hashCode() { return boxes.hashCode(); }
    @Override public String toString() { return "VoxelShape" + boxes; }
}
