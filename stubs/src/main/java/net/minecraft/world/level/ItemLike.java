// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.ItemLike (host stand-in, see README).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

/** Something that stands for an item: an Item itself or a Block (its BlockItem). */
public interface ItemLike {
    Item m_5456_();
}
