// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.SoundType (host stand-in, see README).
package net.minecraft.world.level.block;

/** The sounds of a block (only their volume and pitch are kept). */
public class SoundType {
    /** WOOD */
    public static final SoundType f_56736_ = new SoundType("wood", 1.0F, 1.0F);
    /** STONE */
    public static final SoundType f_56742_ = new SoundType("stone", 1.0F, 1.0F);
    /** METAL */
    public static final SoundType f_56743_ = new SoundType("metal", 1.0F, 1.5F);

    public final String name;
    public final float volume;
    public final float pitch;

    public SoundType(String name, float volume, float pitch) {
        this.name = name;
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override
    public String toString() { return "SoundType{" + name + "}"; }
}
