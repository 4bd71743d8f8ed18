// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.StateDefinition (host stand-in, see README).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.block.state.properties.Property;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/** The properties of an owner (a block) and its states; states are made on demand and interned. */
public class StateDefinition<O, S extends StateHolder<O, S>> {
    /** Host: how a definition makes one of its states. */
    @FunctionalInterface
    public interface Factory<O, S extends StateHolder<O, S>> {
        S create(O owner, Map<Property<?>, Comparable<?>> values, StateDefinition<O, S> definition);
    }

    private final O owner;
    private final Map<String, Property<?>> propertiesByName;
    private final Factory<O, S> factory;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();
    private final S any;

    private StateDefinition(O owner, Map<String, Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.propertiesByName = Collections.unmodifiableMap(new LinkedHashMap<>(properties));
        this.factory = factory;
        Map<Property<?>, Comparable<?>> first = new LinkedHashMap<>();
        for (Property<?> p : properties.values()) first.put(p, p.m_6908_().iterator().next());
        this.any = stateFor(first);
    }

    /** any: a state of this definition (each property at its first value). */
    public S m_61090_() { return any; }

    /** Host: the interned state with exactly these values. */
    public S stateFor(Map<Property<?>, Comparable<?>> values) {
        Map<Property<?>, Comparable<?>> key = new LinkedHashMap<>(values);
        S state = states.get(key);
        if (state == null) {
            state = factory.create(owner, key, this);
            states.put(key, state);
        }
        return state;
    }

    @Override
    public String toString() { return "StateDefinition{owner=" + owner + ", properties=" + propertiesByName.keySet() + "}"; }

    public static class Builder<O, S extends StateHolder<O, S>> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) { this.owner = owner; }

        /** add */
        public Builder<O, S> m_61104_(Property<?>... toAdd) {
            for (Property<?> p : toAdd) {
                if (properties.containsKey(p.m_61708_())) {
                    throw new IllegalArgumentException(owner + " has duplicate property: " + p.m_61708_());
                }
                if (p.m_6908_().isEmpty()) {
                    throw new IllegalArgumentException(owner + " attempted use property " + p.m_61708_() + " with no possible values");
                }
                properties.put(p.m_61708_(), p);
            }
            return this;
        }

        /** Host: builds the definition with the given state factory. */
        public StateDefinition<O, S> create(Factory<O, S> factory) {
            return new StateDefinition<>(owner, properties, factory);
        }
    }
}
