// Stand-in for Forge 47's net.minecraftforge.registries.RegistryManager (host stand-in, see README).
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;

/** Host: the vanilla registries reached through a registry key (only the creative tabs here). */
public class RegistryManager {
    public static final ForgeRegistry<CreativeModeTab> CREATIVE_MODE_TABS =
            new ForgeRegistry<>(new ResourceLocation("minecraft", "creative_mode_tab"));

    private static final Map<Object, ForgeRegistry<?>> BY_KEY = new IdentityHashMap<>();

    static {
        BY_KEY.put(Registries.f_279569_, CREATIVE_MODE_TABS);
    }

    /** The registry for a vanilla registry key. */
    public static ForgeRegistry<?> byKey(Object registryKey) {
        ForgeRegistry<?> r = BY_KEY.get(registryKey);
        if (r == null) throw new IllegalArgumentException("No registry for key " + registryKey + " in the host");
        return r;
    }
}
