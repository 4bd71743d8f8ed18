// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.StateHolder (host stand-in, see README).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.state.properties.Property;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Collectors;

/** An owner (a block) plus one value per property; states are values, interned by their definition. */
public abstract class StateHolder<O, S> {
    protected final O owner;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<O, ?> definition;

    protected StateHolder(O owner, Map<Property<?>, Comparable<?>> values, StateDefinition<O, ?> definition) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
        this.definition = definition;
    }

    /** getValue */
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> value = values.get(property);
        if (value == null) {
            throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        }
        return property.m_61709_().cast(value);
    }

    /** setValue: the state with this property set to the value (this same state when unchanged). */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>, V extends T> S m_61124_(Property<T> property, V value) {
        Comparable<?> current = values.get(property);
        if (current == null) {
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        }
        if (current.equals(value)) return (S) this;
        if (!property.m_6908_().contains(value)) {
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner
                    + ", it is not an allowed value");
        }
        Map<Property<?>, Comparable<?>> changed = new LinkedHashMap<>(values);
        changed.put(property, value);
        return (S) definition.stateFor(changed);
    }

    /**
     * States with the same owner and values are equal here and hash alike, where the game's
     * StateHolder keeps Object's identity equals and hashCode and relies on interning alone.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof StateHolder<?, ?> other && other.owner == owner && other.values.equals(values);
    }

    @Override
    public int hashCode() { return System.identityHashCode(owner) * 31 + values.hashCode(); }

    @Override
    public String toString() {
        String name = String.valueOf(owner);
        if (values.isEmpty()) return name;
        return name + values.entrySet().stream()
                .map(e -> e.getKey().m_61708_() + "=" + String.valueOf(e.getValue()).toLowerCase(java.util.Locale.ROOT))
                .collect(Collectors.joining(",", "[", "]"));
    }
}
