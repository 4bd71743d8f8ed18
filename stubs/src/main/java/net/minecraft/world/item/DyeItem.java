// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.DyeItem (host stand-in, see README).
package net.minecraft.world.item;

import java.util.EnumMap;
import java.util.Map;

public class DyeItem extends Item {
    /**
     * Nothing reads it here; the game's DyeItem.byColor reads it.
     */
    private static final Map<DyeColor, DyeItem> ITEM_BY_COLOR = new EnumMap<>(DyeColor.class);
    private final DyeColor dyeColor;

    public DyeItem(DyeColor color, Properties properties) {
        super(properties);
        this.dyeColor = color;
        ITEM_BY_COLOR.put(color, this);
    }

    /** getDyeColor */
    public DyeColor m_41089_() { return dyeColor; }
}
