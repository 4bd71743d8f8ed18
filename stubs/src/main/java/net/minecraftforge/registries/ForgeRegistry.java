// Stand-in for Forge 47's net.minecraftforge.registries.ForgeRegistry (host stand-in, see README).
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/** A registry: ids to values in registration order, and each value back to its id. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final ResourceLocation name;
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    public ForgeRegistry(ResourceLocation name) { this.name = name; }

    /** Host: adds an entry (the loader's RegisterEvent does it for DeferredRegister). */
    public void register(ResourceLocation key, V value) {
        // This stub does not check whether the registry is locked, whereas Forge rejects
        // registration into a frozen registry.
        if (value == null) throw new NullPointerException("Null value for " + key + " in " + name);
        if (byKey.containsKey(key)) throw new IllegalStateException("Duplicate registration " + key + " in " + name);
        if (keys.containsKey(value)) throw new IllegalStateException("Value registered twice in " + name + ": " + key);
        byKey.put(key, value);
        keys.put(value, key);
    }

    @Override public ResourceLocation getRegistryName() { return name; }
    @Override public boolean containsKey(ResourceLocation key) { return byKey.containsKey(key); }
    /**
     * A missing key gives null in this stub, while Forge's registry returns its default value when
     * it has one.
     */
    @Override public V getValue(ResourceLocation key) { return byKey.get(key); }
    @Override public ResourceLocation getKey(V value) { return keys.get(value); }
    @Override public Set<ResourceLocation> getKeys() { return Collections.unmodifiableSet(byKey.keySet()); }
    @Override public Collection<V> getValues() { return Collections.unmodifiableCollection(byKey.values()); }

    @Override public String toString() { return "Registry[" + name + ", " + byKey.size() + " entries]"; }
}
