package tornezo.screen;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

import tornezo.item.CassetteItem;

/**
 * A menu at a block: the block's own slots first (cassettes only), then the 36 player slots.
 * Shared by the cassette recorder, the redstone dynamic block, the transmitter's playlist and the
 * smart tower.
 */
public abstract class BlockSlotsMenu extends AbstractContainerMenu {

    private final BlockPos blockPos;
    /** How many of the block's own slots come before the player slots. */
    private int blockSlots;

    protected BlockSlotsMenu(@Nullable MenuType<?> type, int id, BlockPos blockPos) {
        super(type, id);
        this.blockPos = blockPos;
    }

    /** Adds a slot of the handler that takes cassettes only. */
    protected void addCassetteSlot(ItemStackHandler handler, int index, int x, int y) {
        m_38897_(new SlotItemHandler(handler, index, x, y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_41720_() instanceof CassetteItem;
            }
        });
    }

    /** The three inventory rows from y, then the hotbar at y + 58, after the block's slots. */
    protected void addPlayerInventory(Inventory inv, int y) {
        blockSlots = this.f_38839_.size();
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, y + row * 18));
        for (int col = 0; col < 9; col++)
            m_38897_(new Slot(inv, col, 8 + col * 18, y + 58));
    }

    public BlockPos getBlockPos() { return blockPos; }

    @Override
    public boolean m_6875_(Player player) {
        return player.m_20275_(blockPos.m_123341_() + 0.5, blockPos.m_123342_() + 0.5, blockPos.m_123343_() + 0.5) <= 64;
    }

    /**
     * A block slot goes to the player slots, filled from the back; a player slot goes to the first
     * block slot that takes it. Returns a copy of the stack as it was before the move, or an empty
     * stack when nothing could be moved (always, when the block has no slots).
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            result = stack.m_41777_();
            if (index < blockSlots) {
                if (!m_38903_(stack, blockSlots, blockSlots + 36, true))
                    return ItemStack.f_41583_;
            } else {
                if (!m_38903_(stack, 0, blockSlots, false))
                    return ItemStack.f_41583_;
            }
            if (stack.m_41619_()) {
                slot.m_5852_(ItemStack.f_41583_);
            } else {
                slot.m_6654_();
            }
        }
        return result;
    }
}
