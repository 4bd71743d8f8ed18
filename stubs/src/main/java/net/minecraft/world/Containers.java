// Stand-in for Minecraft 1.20.1's net.minecraft.world.Containers (host stand-in, see README).
package net.minecraft.world;

import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    private Containers() {}

    /**
     * dropItemStack: the whole stack becomes one item entity at the block's centre (the game splits
     * it into random parts with random motion); the given stack is emptied, as in the game.
     */
    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        if (stack.m_41619_()) return;
        ItemEntity e = new ItemEntity(level, Math.floor(x) + 0.5, Math.floor(y) + 0.5, Math.floor(z) + 0.5, stack.m_41620_(stack.m_41613_()));
        level.m_7967_(e);
    }
}
