// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.CompoundTag (host stand-in, see README).
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/** A map of named tags (insertion order kept). Getters give the game's defaults when absent. */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags;

    /**
     * Entries keep their insertion order here, while the game backs the tag with a HashMap, so its
     * key order is not the insertion order.
     */
    public CompoundTag() { this(new LinkedHashMap<>()); }

    protected CompoundTag(Map<String, Tag> tags) { this.tags = tags; }

    @Override public byte m_7060_() { return TAG_COMPOUND; }

    /** copy (deep) */
    @Override public CompoundTag m_6426_() {
        Map<String, Tag> m = new LinkedHashMap<>();
        tags.forEach((k, v) -> m.put(k, v.m_6426_()));
        return new CompoundTag(m);
    }

    @Override public String m_7916_() { return toString(); }

    /** isEmpty */
    public boolean m_128456_() { return tags.isEmpty(); }

    /** put(String, Tag) */
    public Tag m_128365_(String key, Tag tag) {
        if (tag == null) throw new IllegalArgumentException("Invalid null NBT value with key " + key);
        return tags.put(key, tag);
    }
    /** putByte */
    public void m_128344_(String key, byte v) { tags.put(key, ByteTag.m_128266_(v)); }
    /** putInt */
    public void m_128405_(String key, int v) { tags.put(key, IntTag.m_128679_(v)); }
    /** putLong */
    public void m_128356_(String key, long v) { tags.put(key, LongTag.m_128882_(v)); }
    /** putFloat */
    public void m_128350_(String key, float v) { tags.put(key, FloatTag.m_128566_(v)); }
    /** putString */
    public void m_128359_(String key, String v) { tags.put(key, StringTag.m_129297_(v)); }
    /** putBoolean (a byte 0/1) */
    public void m_128379_(String key, boolean v) { m_128344_(key, (byte) (v ? 1 : 0)); }

    /** getTagType (0 when absent) */
    public byte m_128435_(String key) {
        Tag t = tags.get(key);
        return t == null ? 0 : t.m_7060_();
    }
    /** contains(String) */
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    /** contains(String, int type); 99 = any number */
    public boolean m_128425_(String key, int type) {
        int t = m_128435_(key);
        if (t == type) return true;
        if (type != TAG_ANY_NUMERIC) return false;
        return t >= TAG_BYTE && t <= TAG_DOUBLE;
    }

    private NumericTag num(String key) {
        Tag t = tags.get(key);
        return t instanceof NumericTag n ? n : null;
    }

    /** getByte */
    public byte m_128445_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7063_(); }
    /** getInt */
    public int m_128451_(String key) { NumericTag n = num(key); return n == null ? 0 : n.m_7047_(); }
    /** getLong */
    public long m_128454_(String key) { NumericTag n = num(key); return n == null ? 0L : n.m_7046_(); }
    /** getFloat */
    public float m_128457_(String key) { NumericTag n = num(key); return n == null ? 0f : n.m_7057_(); }
    /** getBoolean */
    public boolean m_128471_(String key) { return m_128445_(key) != 0; }
    /** getString ("" when absent or not a string) */
    public String m_128461_(String key) {
        Tag t = tags.get(key);
        return t instanceof StringTag s ? s.m_7916_() : "";
    }
    /** getCompound (a new empty tag, not stored, when absent) */
    public CompoundTag m_128469_(String key) {
        Tag t = tags.get(key);
        return t instanceof CompoundTag c ? c : new CompoundTag();
    }
    /** getList(String, int elementType) (a new empty list when absent or of another type) */
    public ListTag m_128437_(String key, int type) {
        Tag t = tags.get(key);
        if (t instanceof ListTag l && (l.isEmpty() || l.m_7264_() == type)) return l;
        return new ListTag();
    }

    /** remove */
    public void m_128473_(String key) { tags.remove(key); }

    /** merge (deep, the other's values win) */
    public CompoundTag m_128391_(CompoundTag other) {
        for (String k : other.tags.keySet()) {
            Tag v = other.tags.get(k);
            if (v instanceof CompoundTag oc && tags.get(k) instanceof CompoundTag mine) mine.m_128391_(oc);
            else tags.put(k, v.m_6426_());
        }
        return this;
    }

    @Override public boolean equals(Object o) { return this == o || (o instanceof CompoundTag c && c.tags.equals(tags)); }
    @Override public int hashCode() { return tags.hashCode(); }
    @Override public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            String k = e.getKey();
            sb.append(k.matches("[A-Za-z0-9._+-]+") ? k : StringTag.m_129297_(k).toString()).append(':').append(e.getValue());
        }
        return sb.append('}').toString();
    }
}
