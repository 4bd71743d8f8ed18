// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.Mirror (host stand-in, see README).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Mirror {
    NONE,
    LEFT_RIGHT,
    FRONT_BACK;

    /** getRotation(Direction): the rotation that mirrors a block facing this way. */
    public Rotation m_54846_(Direction direction) {
        boolean zAxis = direction == Direction.NORTH || direction == Direction.SOUTH;
        boolean xAxis = direction == Direction.EAST || direction == Direction.WEST;
        if (this == LEFT_RIGHT && zAxis) return Rotation.CLOCKWISE_180;
        if (this == FRONT_BACK && xAxis) return Rotation.CLOCKWISE_180;
        return Rotation.NONE;
    }

}
