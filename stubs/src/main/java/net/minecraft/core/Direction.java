// Stand-in for Minecraft 1.20.1's net.minecraft.core.Direction (host stand-in, see README).
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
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
    /** get3DDataValue */
    public int m_122411_() { return data3d; }
    /** get2DDataValue (SOUTH 0, WEST 1, NORTH 2, EAST 3; -1 for UP/DOWN) */
    public int m_122416_() { return data2d; }
    /** from2DDataValue */
    public static Direction m_122407_(int v) { return BY_2D[Math.floorMod(v, 4)]; }
    /** fromYRot(double yaw) */
    public static Direction m_122364_(double yRot) { return m_122407_((int) Math.floor(yRot / 90.0 + 0.5) & 3); }
    /** getClockWise (horizontal) */
    public Direction m_122427_() {
        return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH;
            default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this); };
    }
    /** getCounterClockWise (horizontal) */
    public Direction m_122428_() {
        return switch (this) { case NORTH -> WEST; case WEST -> SOUTH; case SOUTH -> EAST; case EAST -> NORTH;
            default -> throw new IllegalStateException("Unable to get CCW facing of " + this); };
    }
    /** getStepX / getStepY / getStepZ */
    public int m_122429_() { return stepX; }
    public int m_122430_() { return stepY; }
    public int m_122431_() { return stepZ; }
    /** toYRot */
    public float m_122435_() { return (float) ((data2d & 3) * 90); }
    /** getName */
    public String m_122433_() { return name; }
    /** byName */
    public static Direction m_122402_(String name) {
        for (Direction d : values()) if (d.name.equals(name)) return d;
        return null;
    }
    @Override public String m_7912_() { return name; }
    @Override public String toString() { return name; }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST),
        VERTICAL(UP, DOWN);

        private final List<Direction> faces;

        Plane(Direction... faces) { this.faces = List.of(faces); }

        @Override public boolean test(Direction d) { return d != null && faces.contains(d); }
        @Override public Iterator<Direction> iterator() { return faces.iterator(); }
    }
}
