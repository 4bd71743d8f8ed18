// Stand-in for Forge 47's net.minecraftforge.common.capabilities.Capability (host stand-in, see README).
package net.minecraftforge.common.capabilities;

/** A capability key; compared by identity. */
public final class Capability<T> {
    private final String name;

    public Capability(String name) { this.name = name; }

    @Override
    public String toString() { return "Capability[" + name + "]"; }
}
