// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.InventoryMenu (host stand-in, see README).
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** The player's own menu (no crafting grid here): armour 0-3, main 4-30, hotbar 31-39, offhand 40. */
public class InventoryMenu extends AbstractContainerMenu {
    /** active */
    public final boolean f_39707_;
    /**
     * Holds the owner, which nothing reads.
     */
    private final Player owner;

    public InventoryMenu(Inventory inventory, boolean active, Player owner) {
        super(null, 0);
        this.f_39707_ = active;
        this.owner = owner;
        for (int i = 0; i < 4; i++) m_38897_(new Slot(inventory, 39 - i, 8, 8 + i * 18));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col + (row + 1) * 9, 8 + col * 18, 84 + row * 18));
        }
        for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        m_38897_(new Slot(inventory, 40, 77, 62));
    }

    @Override public boolean m_6875_(Player player) { return true; }

    /**
     * Always the empty stack, so shift-clicks move nothing; the game's InventoryMenu moves stacks
     * between its sections.
     */
    @Override public ItemStack m_7648_(Player player, int index) { return ItemStack.f_41583_; }
}
