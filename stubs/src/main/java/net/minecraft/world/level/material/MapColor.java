// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.material.MapColor (host stand-in, see README).
package net.minecraft.world.level.material;

/** A block's colour on maps: an id and an RGB value. */
public class MapColor {
    public static final MapColor NONE = new MapColor(0, 0);
    public static final MapColor f_283743_ = new MapColor(3, 0xA7A7A7);
    public static final MapColor f_283784_ = new MapColor(7, 0x007C00);
    public static final MapColor f_283818_ = new MapColor(11, 0x707070);
    public static final MapColor f_283825_ = new MapColor(13, 0x8F7748);
    public static final MapColor f_283906_ = new MapColor(6, 0xA7A7A7);
    public static final MapColor f_283913_ = new MapColor(15, 0xD87F33);

    public final int id;
    public final int col;

    private MapColor(int id, int col) {
        this.id = id;
        this.col = col;
    }
}
