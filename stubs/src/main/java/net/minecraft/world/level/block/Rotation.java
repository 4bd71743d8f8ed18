// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.Rotation (host stand-in, see README).
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE,
    CLOCKWISE_90,
    CLOCKWISE_180,
    COUNTERCLOCKWISE_90;

    /** rotate(Direction): horizontal directions turn clockwise seen from above; UP/DOWN stay. */
    public Direction m_55954_(Direction direction) {
        if (direction == Direction.UP || direction == Direction.DOWN) return direction;
        return switch (this) {
            case CLOCKWISE_90 -> clockWise(direction);
            case CLOCKWISE_180 -> clockWise(clockWise(direction));
            case COUNTERCLOCKWISE_90 -> clockWise(clockWise(clockWise(direction)));
            default -> direction;
        };
    }

    private static Direction clockWise(Direction d) {
        return switch (d) {
            case NORTH -> Direction.EAST;
            case EAST -> Direction.SOUTH;
            case SOUTH -> Direction.WEST;
            case WEST -> Direction.NORTH;
            // UP and DOWN come back unchanged here, where the game's Direction.getClockWise
            // throws; m_55954_ never passes them.
            default -> d;
        };
    }
}
