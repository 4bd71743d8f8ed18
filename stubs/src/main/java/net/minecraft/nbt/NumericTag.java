// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.NumericTag (host stand-in, see README).
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    /** getAsNumber */
    public abstract Number m_8103_();
    /** getAsLong */
    public long m_7046_() { return m_8103_().longValue(); }
    /** getAsInt */
    public int m_7047_() { return m_8103_().intValue(); }
    /** getAsByte */
    public byte m_7063_() { return m_8103_().byteValue(); }
    /** getAsFloat */
    public float m_7057_() { return m_8103_().floatValue(); }

    @Override public Tag m_6426_() { return this; }
    @Override public String m_7916_() { return toString(); }
    @Override public boolean equals(Object o) {
        // Number.equals makes float tags 0.0f and -0.0f unequal here, where the game's float tag
        // compares its value with ==.
        return o != null && o.getClass() == getClass() && ((NumericTag) o).m_8103_().equals(m_8103_());
    }
    @Override public int hashCode() { return m_8103_().hashCode(); }
}
