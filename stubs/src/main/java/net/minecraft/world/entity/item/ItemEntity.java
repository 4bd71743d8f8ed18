// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.item.ItemEntity (host stand-in, see README).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** An item lying in the world (no motion, no pickup here). */
public class ItemEntity extends Entity {
    private ItemStack stack;

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        super(level);
        m_6034_(x, y, z);
        this.stack = stack;
    }

    @Override protected float eyeHeight() { return 0.2125F; }

    /** getItem */
    public ItemStack m_32055_() { return stack; }

    /** Host readable getItem. */
    public ItemStack getItem() { return stack; }
}
