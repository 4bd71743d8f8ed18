// Stand-in for Minecraft 1.20.1's net.minecraft.world.entity.player.Inventory (host stand-in, see README).
package net.minecraft.world.entity.player;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** 41 slots: 0-35 main (0-8 the hotbar), 36-39 armour, 40 the offhand. */
public class Inventory implements Container {
    public static final int INVENTORY_SIZE = 36;
    public static final int SLOT_OFFHAND = 40;

    /** items */
    public final NonNullList<ItemStack> f_35974_ = NonNullList.m_122780_(36, ItemStack.f_41583_);
    /** armor */
    public final NonNullList<ItemStack> f_35975_ = NonNullList.m_122780_(4, ItemStack.f_41583_);
    /** offhand */
    public final NonNullList<ItemStack> f_35976_ = NonNullList.m_122780_(1, ItemStack.f_41583_);
    private final List<NonNullList<ItemStack>> compartments = List.of(f_35974_, f_35975_, f_35976_);
    /** selected hotbar slot */
    public int f_35977_;
    /** player */
    public final Player f_35978_;
    private int timesChanged;

    public Inventory(Player player) { this.f_35978_ = player; }

    /** getSelected */
    public ItemStack m_36056_() { return m_36045_(f_35977_) ? f_35974_.get(f_35977_) : ItemStack.f_41583_; }

    /** isHotbarSlot */
    public static boolean m_36045_(int slot) { return slot >= 0 && slot < 9; }

    private NonNullList<ItemStack> listFor(int[] slot) {
        for (NonNullList<ItemStack> l : compartments) {
            if (slot[0] < l.size()) return l;
            slot[0] -= l.size();
        }
        return null;
    }

    @Override public int m_6643_() { return f_35974_.size() + f_35975_.size() + f_35976_.size(); }

    @Override public boolean m_7983_() {
        for (NonNullList<ItemStack> l : compartments) for (ItemStack s : l) if (!s.m_41619_()) return false;
        return true;
    }

    @Override public ItemStack m_8020_(int index) {
        int[] i = {index};
        if (index < 0) return ItemStack.f_41583_;
        NonNullList<ItemStack> l = listFor(i);
        return l == null ? ItemStack.f_41583_ : l.get(i[0]);
    }

    @Override public void m_6836_(int index, ItemStack stack) {
        int[] i = {index};
        NonNullList<ItemStack> l = index < 0 ? null : listFor(i);
        if (l != null) l.set(i[0], stack);
    }

    @Override public ItemStack m_7407_(int index, int count) {
        int[] i = {index};
        NonNullList<ItemStack> l = index < 0 ? null : listFor(i);
        if (l == null || l.get(i[0]).m_41619_()) return ItemStack.f_41583_;
        ItemStack out = l.get(i[0]).m_41620_(count);
        if (l.get(i[0]).m_41619_()) l.set(i[0], ItemStack.f_41583_);
        return out;
    }

    @Override public ItemStack m_8016_(int index) {
        int[] i = {index};
        NonNullList<ItemStack> l = index < 0 ? null : listFor(i);
        if (l == null) return ItemStack.f_41583_;
        ItemStack s = l.get(i[0]);
        l.set(i[0], ItemStack.f_41583_);
        return s;
    }

    @Override public void m_6596_() { timesChanged++; }

    @Override public boolean m_6542_(Player player) { return !f_35978_.m_213877_() && player.m_20280_(f_35978_) <= 64.0; }

    @Override public void m_6211_() { for (NonNullList<ItemStack> l : compartments) l.clear(); }

    /** getFreeSlot: first empty main slot, or -1 */
    public int m_36062_() {
        for (int i = 0; i < f_35974_.size(); i++) if (f_35974_.get(i).m_41619_()) return i;
        return -1;
    }

    private boolean hasRemainingSpaceForItem(ItemStack dest, ItemStack stack) {
        return !dest.m_41619_() && ItemStack.m_150942_(dest, stack) && dest.m_41753_()
                && dest.m_41613_() < dest.m_41741_() && dest.m_41613_() < m_6893_();
    }

    /** getSlotWithRemainingSpace: selected slot, offhand, then the main slots; -1 if none */
    public int m_36050_(ItemStack stack) {
        if (hasRemainingSpaceForItem(m_8020_(f_35977_), stack)) return f_35977_;
        if (hasRemainingSpaceForItem(m_8020_(SLOT_OFFHAND), stack)) return SLOT_OFFHAND;
        for (int i = 0; i < f_35974_.size(); i++) if (hasRemainingSpaceForItem(f_35974_.get(i), stack)) return i;
        return -1;
    }

    /**
     * Unlike the game, which also sets the destination stack's pop animation time to 5 when items
     * arrive, this stub only moves the count.
     */
    private int addResource(int slot, ItemStack stack) {
        int count = stack.m_41613_();
        ItemStack dest = m_8020_(slot);
        if (dest.m_41619_()) {
            dest = stack.m_41777_();
            dest.m_41764_(0);
            m_6836_(slot, dest);
        }
        int room = Math.min(dest.m_41741_(), m_6893_()) - dest.m_41613_();
        int moved = Math.min(count, room);
        if (moved <= 0) return count;
        dest.m_41769_(moved);
        return count - moved;
    }

    /** add(ItemStack): merges into stacks with room, then free slots; shrinks the given stack; true if all went in */
    public boolean m_36054_(ItemStack stack) { return m_36040_(-1, stack); }

    /** add(int slot, ItemStack) */
    public boolean m_36040_(int slot, ItemStack stack) {
        if (stack.m_41619_()) return false;
        if (slot == -1) {
            while (!stack.m_41619_()) {
                int target = m_36050_(stack);
                if (target == -1) target = m_36062_();
                if (target == -1) break;
                int left = addResource(target, stack);
                if (left == stack.m_41613_()) break;
                stack.m_41764_(left);
            }
            m_6596_();
            return stack.m_41619_();
        }
        ItemStack dest = m_8020_(slot);
        if (dest.m_41619_()) {
            m_6836_(slot, stack.m_41777_());
            stack.m_41764_(0);
            m_6596_();
            return true;
        }
        if (ItemStack.m_150942_(dest, stack)) {
            int moved = Math.min(stack.m_41613_(), dest.m_41741_() - dest.m_41613_());
            if (moved > 0) {
                dest.m_41769_(moved);
                stack.m_41774_(moved);
                m_6596_();
            }
            return stack.m_41619_();
        }
        return false;
    }

    /** placeItemBackInInventory: add, and drop what does not fit */
    public void m_150079_(ItemStack stack) {
        // The game fills one slot at a time and, for a ServerPlayer, sends each filled slot to
        // that player's client; this stub adds the whole stack in one call and sends nothing.
        m_36054_(stack);
        if (!stack.m_41619_()) f_35978_.m_36176_(stack, false);
    }
}
