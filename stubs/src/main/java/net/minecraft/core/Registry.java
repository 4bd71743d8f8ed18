// Stand-in for Minecraft 1.20.1's net.minecraft.core.Registry (host stand-in, see README).
package net.minecraft.core;

/** Only a type for registry keys here; the host's registries are Forge's IForgeRegistry. */
public interface Registry<T> {
}
