// Stand-in for Minecraft 1.20.1's net.minecraft.core.RegistryAccess (host stand-in, see README).
package net.minecraft.core;

/** A marker here: recipes receive it and ignore it. */
public interface RegistryAccess {
    /** Host-only: the one instance the host passes around. */
    RegistryAccess EMPTY = new RegistryAccess() { };
}
