// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.properties.Property (host stand-in, see README).
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;

/** A named block-state property with a fixed set of values; compared by name, value class and values. */
public abstract class Property<T extends Comparable<T>> {
    private final Class<T> clazz;
    private final String name;

    protected Property(String name, Class<T> clazz) {
        this.clazz = clazz;
        this.name = name;
    }

    /** getName */
    public String m_61708_() { return name; }

    /** getValueClass */
    public Class<T> m_61709_() { return clazz; }

    /** getPossibleValues (the first one is a new state's default) */
    public abstract Collection<T> m_6908_();

    @Override
    public String toString() { return getClass().getSimpleName() + "{name=" + name + ", clazz=" + clazz + ", values=" + m_6908_() + "}"; }

    @Override
    public boolean equals(Object o) {
        return o instanceof Property<?> p && p.getClass() == getClass() && p.name.equals(name) && p.clazz == clazz
                && p.m_6908_().equals(m_6908_());
    }

    @Override
    public int hashCode() { return 31 * clazz.hashCode() + name.hashCode(); }
}
