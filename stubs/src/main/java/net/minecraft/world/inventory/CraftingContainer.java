// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.CraftingContainer (host stand-in, see README).
package net.minecraft.world.inventory;

import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

public interface CraftingContainer extends Container {
    /** getWidth */
    int m_39347_();
    /** getHeight */
    int m_39346_();
    /** getItems */
    List<ItemStack> m_280657_();
}
