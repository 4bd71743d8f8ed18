// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Items (host stand-in, see README).
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

/**
 * The vanilla items the host needs: AIR (what an empty stack holds) and the 16 dyes (for the
 * dyeing recipe). Readable names (Items' fields are plain constants); host lookup {@link #byId}.
 */
public final class Items {
    private Items() {}

    private static final Map<ResourceLocation, Item> BY_ID = new LinkedHashMap<>();

    private static <T extends Item> T vanilla(String path, T item) {
        item.vanillaId = new ResourceLocation("minecraft", path);
        BY_ID.put(item.vanillaId, item);
        return item;
    }

    public static final Item AIR = vanilla("air", new Item(new Item.Properties()));
    public static final DyeItem WHITE_DYE = dye(DyeColor.WHITE);
    public static final DyeItem ORANGE_DYE = dye(DyeColor.ORANGE);
    public static final DyeItem MAGENTA_DYE = dye(DyeColor.MAGENTA);
    public static final DyeItem LIGHT_BLUE_DYE = dye(DyeColor.LIGHT_BLUE);
    public static final DyeItem YELLOW_DYE = dye(DyeColor.YELLOW);
    public static final DyeItem LIME_DYE = dye(DyeColor.LIME);
    public static final DyeItem PINK_DYE = dye(DyeColor.PINK);
    public static final DyeItem GRAY_DYE = dye(DyeColor.GRAY);
    public static final DyeItem LIGHT_GRAY_DYE = dye(DyeColor.LIGHT_GRAY);
    public static final DyeItem CYAN_DYE = dye(DyeColor.CYAN);
    public static final DyeItem PURPLE_DYE = dye(DyeColor.PURPLE);
    public static final DyeItem BLUE_DYE = dye(DyeColor.BLUE);
    public static final DyeItem BROWN_DYE = dye(DyeColor.BROWN);
    public static final DyeItem GREEN_DYE = dye(DyeColor.GREEN);
    public static final DyeItem RED_DYE = dye(DyeColor.RED);
    public static final DyeItem BLACK_DYE = dye(DyeColor.BLACK);

    private static DyeItem dye(DyeColor color) {
        return vanilla(color.m_41065_() + "_dye", new DyeItem(color, new Item.Properties()));
    }

    /** Host: a vanilla item by id ("minecraft:red_dye"), or null. */
    public static Item byId(ResourceLocation id) { return BY_ID.get(id); }
}
