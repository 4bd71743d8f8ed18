// Stand-in for Minecraft 1.20.1's net.minecraft.client.color.item.ItemColor (host stand-in, see README).
package net.minecraft.client.color.item;

import net.minecraft.world.item.ItemStack;

/** An item tint: the colour of a tint layer. */
@FunctionalInterface
public interface ItemColor {
    int getColor(ItemStack stack, int tintIndex);
}
