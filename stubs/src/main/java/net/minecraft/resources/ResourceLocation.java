// Stand-in for Minecraft 1.20.1's net.minecraft.resources.ResourceLocation (host stand-in, see README).
package net.minecraft.resources;

import java.util.Objects;

public class ResourceLocation implements Comparable<ResourceLocation> {
    private final String namespace;
    private final String path;

    /**
     * This stub checks no characters, while the game rejects an invalid namespace or path with
     * ResourceLocationException.
     */
    public ResourceLocation(String namespace, String path) {
        this.namespace = Objects.requireNonNull(namespace);
        this.path = Objects.requireNonNull(path);
    }

    /** "ns:path", or "minecraft:path" when there is no colon. */
    public ResourceLocation(String id) {
        int i = id.indexOf(':');
        // Here ":path" gives an empty namespace, while the game uses minecraft for it.
        this.namespace = i >= 0 ? id.substring(0, i) : "minecraft";
        this.path = i >= 0 ? id.substring(i + 1) : id;
    }

    public String getNamespace() { return namespace; }
    public String getPath() { return path; }
    public String m_135827_() { return namespace; }
    public String m_135815_() { return path; }

    @Override public boolean equals(Object o) {
        return o instanceof ResourceLocation r && r.namespace.equals(namespace) && r.path.equals(path);
    }
    @Override public int hashCode() { return 31 * namespace.hashCode() + path.hashCode(); }
    @Override public String toString() { return namespace + ":" + path; }
    @Override public int compareTo(ResourceLocation o) {
        int c = path.compareTo(o.path);
        return c != 0 ? c : namespace.compareTo(o.namespace);
    }
}
