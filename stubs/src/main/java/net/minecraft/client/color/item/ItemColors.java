// Stand-in for Minecraft 1.20.1's net.minecraft.client.color.item.ItemColors (host stand-in, see README).
package net.minecraft.client.color.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/** The item tints registered per item. */
public class ItemColors {
    private final Map<Item, ItemColor> colors = new HashMap<>();

    public void register(ItemColor color, ItemLike... items) {
        for (ItemLike item : items) colors.put(item.m_5456_(), color);
    }

    /** getColor(ItemStack, int): the tint, or -1 when the item has none. */
    public int getColor(ItemStack stack, int tintIndex) {
        ItemColor c = colors.get(stack.m_41720_());
        return c == null ? -1 : c.getColor(stack, tintIndex);
    }
}
