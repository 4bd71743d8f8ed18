// Stand-in for Forge 47's net.minecraftforge.registries.RegisterEvent (host stand-in, see README).
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/** Fired on the mod bus once for each registry, in Minecraft's order. */
public class RegisterEvent extends Event {
    private final ForgeRegistry<?> registry;

    public RegisterEvent(ForgeRegistry<?> registry) { this.registry = registry; }

    /** Host: the registry being filled. */
    public ForgeRegistry<?> getRegistry() { return registry; }
}
