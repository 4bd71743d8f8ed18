// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.properties.EnumProperty (host stand-in, see README).
package net.minecraft.world.level.block.state.properties;

import java.util.Collection;
import java.util.List;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    private final List<T> values;

    protected EnumProperty(String name, Class<T> clazz, Collection<T> values) {
        super(name, clazz);
        // Keeps any duplicate values, unlike Minecraft's EnumProperty, which stores an
        // ImmutableSet.
        this.values = List.copyOf(values);
    }

    @Override
    public Collection<T> m_6908_() { return values; }
}
