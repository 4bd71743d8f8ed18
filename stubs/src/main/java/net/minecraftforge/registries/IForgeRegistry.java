// Stand-in for Forge 47's net.minecraftforge.registries.IForgeRegistry (host stand-in, see README).
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

/**
 * Unlike Forge's interface, it declares no register method, only lookups.
 */
public interface IForgeRegistry<V> {
    ResourceLocation getRegistryName();

    boolean containsKey(ResourceLocation key);

    V getValue(ResourceLocation key);

    ResourceLocation getKey(V value);

    Set<ResourceLocation> getKeys();

    Collection<V> getValues();
}
