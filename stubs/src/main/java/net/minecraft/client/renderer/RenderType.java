// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.RenderType (host stand-in, see README).
package net.minecraft.client.renderer;

/** A render layer, known by its name only. */
public class RenderType {
    private static final RenderType CUTOUT = new RenderType("cutout");

    private final String name;

    protected RenderType(String name) { this.name = name; }

    /** cutout() */
    public static RenderType m_110463_() { return CUTOUT; }

    @Override public String toString() { return name; }
}
