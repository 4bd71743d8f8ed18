// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.DoubleTag (host stand-in, see README).
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) { this.data = data; }

    /** valueOf */
    public static DoubleTag m_128500_(double data) { return new DoubleTag(data); }

    @Override public byte m_7060_() { return 6; }
    @Override public Number m_8103_() { return data; }
    @Override public String toString() { return String.valueOf(data) + "d"; }
}
