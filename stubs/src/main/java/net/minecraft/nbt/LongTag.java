// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.LongTag (host stand-in, see README).
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private final long data;

    private LongTag(long data) { this.data = data; }

    /** valueOf */
    public static LongTag m_128882_(long data) { return new LongTag(data); }

    @Override public byte m_7060_() { return 4; }
    @Override public Number m_8103_() { return data; }
    @Override public String toString() { return String.valueOf(data) + "L"; }
}
