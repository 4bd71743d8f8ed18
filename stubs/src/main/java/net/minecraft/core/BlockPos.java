// Stand-in for Minecraft 1.20.1's net.minecraft.core.BlockPos (host stand-in, see README).
package net.minecraft.core;

public class BlockPos extends Vec3i {
    /** ZERO */
    public static final BlockPos f_121853_ = new BlockPos(0, 0, 0);

    private static final int PACKED_XZ = 26;
    private static final int PACKED_Y = 12;

    public BlockPos(int x, int y, int z) { super(x, y, z); }

    public BlockPos(Vec3i v) { this(v.m_123341_(), v.m_123342_(), v.m_123343_()); }

    /** containing(Position): floors each coordinate */
    public static BlockPos m_274446_(Position p) {
        return new BlockPos((int) Math.floor(p.m_7096_()), (int) Math.floor(p.m_7098_()), (int) Math.floor(p.m_7094_()));
    }

    /** containing(double, double, double) */
    public static BlockPos m_274561_(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    /** immutable */
    public BlockPos m_7949_() { return this; }

    /** offset(int, int, int) */
    public BlockPos m_7918_(int dx, int dy, int dz) {
        // A new position is built even for a zero offset; the game returns this same object when
        // all three offsets are 0.
        return new BlockPos(m_123341_() + dx, m_123342_() + dy, m_123343_() + dz);
    }

    /** relative(Direction) */
    public BlockPos m_121945_(Direction d) { return m_7918_(d.m_122429_(), d.m_122430_(), d.m_122431_()); }

    /** below */
    public BlockPos m_7495_() { return m_7918_(0, -1, 0); }

    /** asLong: the game's packing (x 26 bits, z 26 bits, y 12 bits) */
    public long m_121878_() {
        long l = 0L;
        l |= ((long) m_123341_() & ((1L << PACKED_XZ) - 1)) << (PACKED_Y + PACKED_XZ);
        l |= ((long) m_123342_() & ((1L << PACKED_Y) - 1));
        l |= ((long) m_123343_() & ((1L << PACKED_XZ) - 1)) << PACKED_Y;
        return l;
    }

    /** of(long) */
    public static BlockPos m_122022_(long packed) {
        int x = (int) (packed << (64 - PACKED_XZ - PACKED_Y - PACKED_XZ) >> (64 - PACKED_XZ));
        int y = (int) (packed << (64 - PACKED_Y) >> (64 - PACKED_Y));
        int z = (int) (packed << (64 - PACKED_Y - PACKED_XZ) >> (64 - PACKED_XZ));
        return new BlockPos(x, y, z);
    }
}
