// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.AbstractContainerMenu (host stand-in, see README).
package net.minecraft.world.inventory;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractContainerMenu {
    /** slots */
    public final NonNullList<Slot> f_38839_ = NonNullList.m_122779_();
    /** containerId */
    public final int f_38840_;
    @Nullable private final MenuType<?> menuType;
    private ItemStack carried = ItemStack.f_41583_;

    protected AbstractContainerMenu(@Nullable MenuType<?> menuType, int containerId) {
        this.menuType = menuType;
        this.f_38840_ = containerId;
    }

    /** getType */
    public MenuType<?> m_6772_() {
        if (menuType == null) throw new UnsupportedOperationException("Unable to construct this menu by type");
        return menuType;
    }

    /** addSlot */
    protected Slot m_38897_(Slot slot) {
        slot.f_40219_ = f_38839_.size();
        f_38839_.add(slot);
        return slot;
    }

    /** getSlot */
    public Slot m_38853_(int index) { return f_38839_.get(index); }

    /** stillValid */
    public abstract boolean m_6875_(Player player);

    /** quickMoveStack (shift-click) */
    public abstract ItemStack m_7648_(Player player, int index);

    /** getCarried / setCarried: the stack on the mouse */
    public ItemStack m_142621_() { return carried; }
    public void m_142503_(ItemStack stack) { this.carried = stack; }

    /** removed: the carried stack goes back to the player's inventory (server side) */
    public void m_6877_(Player player) {
        if (!player.m_9236_().f_46443_) {
            ItemStack c = m_142621_();
            if (!c.m_41619_()) {
                player.m_150109_().m_150079_(c);
                m_142503_(ItemStack.f_41583_);
            }
        }
    }

    /**
     * clicked: here the SWAP click (a number key 0–8, or the offhand key as 40, over a slot) as the
     * game does it: only the slot under the mouse is asked whether it may give or take. A stack
     * larger than the slot holds is not swapped into a filled slot.
     */
    public void m_150399_(int slotId, int button, ClickType clickType, Player player) {
        Inventory inventory = player.m_150109_();
        Slot slot = f_38839_.get(slotId);
        ItemStack keyed = inventory.m_8020_(button);
        ItemStack there = slot.m_7993_();
        int max = Math.min(slot.m_6641_(), keyed.m_41741_());
        if (keyed.m_41619_()) {
            if (there.m_41619_() || !slot.m_8010_(player)) return;
            inventory.m_6836_(button, there);
            slot.m_269060_(ItemStack.f_41583_);
        } else if (there.m_41619_()) {
            if (!slot.m_5857_(keyed)) return;
            if (keyed.m_41613_() > max) {
                slot.m_269060_(keyed.m_41620_(max));
            } else {
                inventory.m_6836_(button, ItemStack.f_41583_);
                slot.m_269060_(keyed);
            }
        } else if (slot.m_8010_(player) && slot.m_5857_(keyed) && keyed.m_41613_() <= max) {
            inventory.m_6836_(button, there);
            slot.m_269060_(keyed);
        }
    }

    /** slotsChanged */
    public void m_6199_(Container container) { }

    /** Host: a shift-click on a slot, as the game's QUICK_MOVE click does. */
    public void shiftClick(Player player, int index) {
        if (index < 0 || index >= f_38839_.size()) return;
        Slot slot = f_38839_.get(index);
        if (!slot.m_8010_(player)) return;
        ItemStack moved = m_7648_(player, index);
        while (!moved.m_41619_() && ItemStack.m_41656_(slot.m_7993_(), moved)) moved = m_7648_(player, index);
    }

    /** moveItemStackTo(stack, start, end, reverse): merge into matching stacks, then fill empty slots, as the game does */
    protected boolean m_38903_(ItemStack stack, int start, int end, boolean reverse) {
        boolean moved = false;
        int i = reverse ? end - 1 : start;
        if (stack.m_41753_()) {
            while (!stack.m_41619_()) {
                if (reverse ? i < start : i >= end) break;
                Slot slot = f_38839_.get(i);
                ItemStack there = slot.m_7993_();
                if (!there.m_41619_() && ItemStack.m_150942_(stack, there)) {
                    int total = there.m_41613_() + stack.m_41613_();
                    int maxSize = Math.min(slot.m_6641_(), stack.m_41741_());
                    if (total <= maxSize) {
                        stack.m_41764_(0);
                        there.m_41764_(total);
                        slot.m_6654_();
                        moved = true;
                    } else if (there.m_41613_() < maxSize) {
                        stack.m_41774_(maxSize - there.m_41613_());
                        there.m_41764_(maxSize);
                        slot.m_6654_();
                        moved = true;
                    }
                }
                i += reverse ? -1 : 1;
            }
        }
        if (!stack.m_41619_()) {
            i = reverse ? end - 1 : start;
            while (true) {
                if (reverse ? i < start : i >= end) break;
                Slot slot = f_38839_.get(i);
                ItemStack there = slot.m_7993_();
                if (there.m_41619_() && slot.m_5857_(stack)) {
                    if (stack.m_41613_() > slot.m_6641_()) slot.m_269060_(stack.m_41620_(slot.m_6641_()));
                    else slot.m_269060_(stack.m_41620_(stack.m_41613_()));
                    slot.m_6654_();
                    moved = true;
                    break;
                }
                i += reverse ? -1 : 1;
            }
        }
        return moved;
    }
}
