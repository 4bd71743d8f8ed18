// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.IntTag (host stand-in, see README).
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) { this.data = data; }

    /** valueOf */
    public static IntTag m_128679_(int data) { return new IntTag(data); }

    @Override public byte m_7060_() { return 3; }
    @Override public Number m_8103_() { return data; }
    @Override public String toString() { return String.valueOf(data) + ""; }
}
