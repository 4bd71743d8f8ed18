// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.TransientCraftingContainer (host stand-in, see README).
package net.minecraft.world.inventory;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A width x height crafting grid (row-major), telling its menu when it changes. */
public class TransientCraftingContainer implements CraftingContainer {
    private final NonNullList<ItemStack> items;
    private final int width;
    private final int height;
    /**
     * May be null here, and then changes notify no menu; the game's grid always calls its menu's
     * slotsChanged.
     */
    @Nullable private final AbstractContainerMenu menu;

    public TransientCraftingContainer(@Nullable AbstractContainerMenu menu, int width, int height) {
        this.items = NonNullList.m_122780_(width * height, ItemStack.f_41583_);
        this.menu = menu;
        this.width = width;
        this.height = height;
    }

    /** Host: a grid without a menu. */
    public TransientCraftingContainer(int width, int height) { this(null, width, height); }

    @Override public int m_6643_() { return items.size(); }
    @Override public boolean m_7983_() {
        for (ItemStack s : items) if (!s.m_41619_()) return false;
        return true;
    }
    @Override public ItemStack m_8020_(int slot) { return slot >= m_6643_() ? ItemStack.f_41583_ : items.get(slot); }
    /**
     * A slot past the end makes items.set throw, where the game's ContainerHelper.takeItem gives
     * the empty stack.
     */
    @Override public ItemStack m_8016_(int slot) {
        ItemStack s = m_8020_(slot);
        items.set(slot, ItemStack.f_41583_);
        return s;
    }
    @Override public ItemStack m_7407_(int slot, int count) {
        ItemStack s = m_8020_(slot);
        if (s.m_41619_() || count <= 0) return ItemStack.f_41583_;
        ItemStack out = s.m_41620_(count);
        if (s.m_41619_()) items.set(slot, ItemStack.f_41583_);
        if (menu != null) menu.m_6199_(this);
        return out;
    }
    @Override public void m_6836_(int slot, ItemStack stack) {
        items.set(slot, stack);
        if (menu != null) menu.m_6199_(this);
    }
    @Override public void m_6596_() { }
    @Override public boolean m_6542_(Player player) { return true; }
    @Override public void m_6211_() { items.clear(); }
    @Override public int m_39346_() { return height; }
    @Override public int m_39347_() { return width; }
    @Override public List<ItemStack> m_280657_() { return List.copyOf(items); }
}
