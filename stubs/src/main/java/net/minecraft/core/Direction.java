// Stand-in for Minecraft 1.20.1's net.minecraft.core.Direction (host stand-in, see README).
package net.minecraft.core;

public enum Direction {
    DOWN(0, 1, -1, "down", 0, -1, 0),
    UP(1, 0, -1, "up", 0, 1, 0),
    NORTH(2, 3, 2, "north", 0, 0, -1),
    SOUTH(3, 2, 0, "south", 0, 0, 1),
    WEST(4, 5, 1, "west", -1, 0, 0),
    EAST(5, 4, 3, "east", 1, 0, 0);

    private final int data3d;
    private final int oppositeIndex;
    private final int data2d;
    private final String name;
    private final int stepX, stepY, stepZ;

    /**
     * from2DDataValue wraps a negative value with floorMod, so -1 gives EAST; the game takes the
     * absolute value of the remainder and gives WEST.
     */
    private static final Direction[] BY_2D = {SOUTH, WEST, NORTH, EAST};

    Direction(int data3d, int oppositeIndex, int data2d, String name, int sx, int sy, int sz) {
        this.data3d = data3d;
        this.oppositeIndex = oppositeIndex;
        this.data2d = data2d;
        this.name = name;
        this.stepX = sx;
        this.stepY = sy;
        this.stepZ = sz;
    }

    /** getOpposite */
    public Direction m_122424_() { return values()[oppositeIndex]; }
    /** from2DDataValue */
    public static Direction m_122407_(int v) { return BY_2D[Math.floorMod(v, 4)]; }
    /** fromYRot(double yaw) */
    public static Direction m_122364_(double yRot) { return m_122407_((int) Math.floor(yRot / 90.0 + 0.5) & 3); }
    /** getStepX / getStepY / getStepZ */
    public int m_122429_() { return stepX; }
    public int m_122430_() { return stepY; }
    public int m_122431_() { return stepZ; }
    @Override public String toString() { return name; }
}
