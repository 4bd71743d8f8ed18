// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.Slot (host stand-in, see README).
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** One slot of a menu, backed by a slot of a Container (reads and writes go through). */
public class Slot {
    private final int slot;
    /** container */
    public final Container f_40218_;
    /** index: this slot's position in the menu (set by addSlot) */
    public int f_40219_;
    /** x / y */
    public final int f_40220_;
    public final int f_40221_;

    public Slot(Container container, int slot, int x, int y) {
        this.f_40218_ = container;
        this.slot = slot;
        this.f_40220_ = x;
        this.f_40221_ = y;
    }

    /** Forge's getSlotIndex: the container slot */
    public int getSlotIndex() { return slot; }

    /** mayPlace */
    public boolean m_5857_(ItemStack stack) { return true; }

    /** mayPickup */
    public boolean m_8010_(Player player) { return true; }

    /** getItem */
    public ItemStack m_7993_() { return f_40218_.m_8020_(slot); }

    /** hasItem */
    public boolean m_6657_() { return !m_7993_().m_41619_(); }

    /** setByPlayer */
    public void m_269060_(ItemStack stack) { m_5852_(stack); }

    /** set: writes through to the container */
    public void m_5852_(ItemStack stack) {
        f_40218_.m_6836_(slot, stack);
        m_6654_();
    }

    /** setChanged */
    public void m_6654_() { f_40218_.m_6596_(); }

    /** getMaxStackSize */
    public int m_6641_() { return f_40218_.m_6893_(); }

    /** remove(int amount) */
    public ItemStack m_6201_(int amount) { return f_40218_.m_7407_(slot, amount); }
}
