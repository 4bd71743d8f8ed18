// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.LevelResource (host stand-in, see README).
package net.minecraft.world.level.storage;

/** A path inside the world folder. */
public class LevelResource {
    /** ROOT: the world folder itself. */
    public static final LevelResource f_78182_ = new LevelResource(".");

    private final String id;

    public LevelResource(String id) { this.id = id; }

    /** Host: the relative path inside the world folder. */
    public String getId() { return id; }

    @Override
    public String toString() { return "/" + id; }
}
