// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.GameRules (host stand-in, see README).
package net.minecraft.world.level;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;

/**
 * The game rules. Rules are registered once (statically, as the game does) with m_46189_; each server
 * has its own GameRules holding one value per registered rule.
 */
public class GameRules {
    private static final Map<Key<?>, Type<?>> GAME_RULE_TYPES = new LinkedHashMap<>();

    private final Map<Key<?>, Value<?>> rules = new LinkedHashMap<>();

    /** A server's rules, each at its default value. */
    public GameRules() {
        synchronized (GAME_RULE_TYPES) {
            for (Map.Entry<Key<?>, Type<?>> e : GAME_RULE_TYPES.entrySet()) {
                rules.put(e.getKey(), e.getValue().createRule());
            }
        }
    }

    /** register(name, category, type) */
    public static <T extends Value<T>> Key<T> m_46189_(String name, Category category, Type<T> type) {
        Key<T> key = new Key<>(name, category);
        synchronized (GAME_RULE_TYPES) {
            for (Key<?> k : GAME_RULE_TYPES.keySet()) {
                if (k.m_46328_().equals(name)) throw new IllegalStateException("Duplicate game rule registration for " + name);
            }
            GAME_RULE_TYPES.put(key, type);
        }
        return key;
    }

    /** Host: every registered rule with its type. */
    public static Map<Key<?>, Type<?>> registeredRules() {
        synchronized (GAME_RULE_TYPES) {
            return Collections.unmodifiableMap(new LinkedHashMap<>(GAME_RULE_TYPES));
        }
    }

    /** getRule */
    @SuppressWarnings("unchecked")
    public <T extends Value<T>> T m_46170_(Key<T> key) {
        Value<?> value = rules.get(key);
        if (value == null) {
            // A rule registered after this server started: give it its default now.
            Type<?> type;
            synchronized (GAME_RULE_TYPES) { type = GAME_RULE_TYPES.get(key); }
            if (type == null) throw new IllegalArgumentException("Unknown game rule " + key);
            value = type.createRule();
            rules.put(key, value);
        }
        return (T) value;
    }

    /** getInt */
    public int m_46215_(Key<IntegerValue> key) {
        return m_46170_(key).get();
    }

    /** Host: the key registered under this name, or null. */
    public static Key<?> keyOf(String name) {
        synchronized (GAME_RULE_TYPES) {
            for (Key<?> k : GAME_RULE_TYPES.keySet()) if (k.m_46328_().equals(name)) return k;
        }
        return null;
    }

    /** Host: sets an integer rule by name (as /gamerule does). */
    @SuppressWarnings("unchecked")
    public void set(String name, int value) {
        Key<?> key = keyOf(name);
        if (key == null) throw new IllegalArgumentException("Unknown game rule " + name);
        Value<?> rule = m_46170_((Key) key);
        if (!(rule instanceof IntegerValue integer)) throw new IllegalArgumentException(name + " is not an integer rule");
        integer.set(value);
    }

    public enum Category {
        PLAYER, MOBS, SPAWNING, DROPS, UPDATES, CHAT, MISC
    }

    public static final class Key<T extends Value<T>> {
        private final String id;
        private final Category category;

        public Key(String id, Category category) {
            this.id = id;
            this.category = category;
        }

        /** getId */
        public String m_46328_() { return id; }

        @Override
        public String toString() { return id; }
    }

    /** How a rule's value is made. */
    public static class Type<T extends Value<T>> {
        private final Function<Type<T>, T> constructor;

        Type(Function<Type<T>, T> constructor) { this.constructor = constructor; }

        /** Host: a new value at the default. */
        public T createRule() { return constructor.apply(this); }
    }

    public abstract static class Value<T extends Value<T>> {
        protected final Type<T> type;

        protected Value(Type<T> type) { this.type = type; }

        /** serialize: the value as text. */
        public abstract String m_5831_();

        @Override
        public String toString() { return m_5831_(); }
    }

    public static class IntegerValue extends Value<IntegerValue> {
        private int value;

        public IntegerValue(Type<IntegerValue> type, int value) {
            super(type);
            this.value = value;
        }

        /** create(defaultValue) */
        public static Type<IntegerValue> m_46312_(int defaultValue) {
            return new Type<>(type -> new IntegerValue(type, defaultValue));
        }

        /** get */
        public int get() { return value; }

        /** Host: sets the value. */
        public void set(int value) { this.value = value; }

        @Override
        public String m_5831_() { return Integer.toString(value); }
    }
}
