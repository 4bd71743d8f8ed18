package tornezo.screen;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

import tornezo.block.RedstoneDynamicBlockEntity;
import tornezo.init.ModMenuTypes;
import tornezo.item.CassetteItem;

/**
 * Container for the redstone dynamic block: one cassette slot at index 0, then the 36 player
 * slots. It also carries the block's volume and mode for the screen.
 */
public class RedstoneDynamicMenu extends AbstractContainerMenu {

    /**
     * The screen draws the slot background at (8, 20); the slot sits 1 px inside it.
     */
    public static final int SLOT_X = 9;
    public static final int SLOT_Y = 21;
    /**
     * The inventory rows sit at y 104, 122 and 140, and the hotbar at 104 + 58 = 162, matching the
     * backgrounds the screen draws at 103 and 161.
     */
    private static final int INV_Y = 104;

    private final BlockPos blockPos;
    private final float volume;
    private final int mode;

    /**
     * Read order must match the writer: position, volume (float), then mode (int).
     */
    public RedstoneDynamicMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        super(ModMenuTypes.REDSTONE_DYNAMIC.get(), id);
        this.blockPos = buf.m_130135_();
        this.volume = buf.readFloat();
        this.mode = buf.readInt();
        // This side gets its own one-slot handler; the server's slot contents are synced into it.
        m_38897_(new SlotItemHandler(new ItemStackHandler(1), 0, SLOT_X, SLOT_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_41720_() instanceof CassetteItem;
            }
        });
        addPlayerInventory(inv);
    }

    /**
     * Server side: the slot is backed directly by the block entity's inventory.
     */
    public RedstoneDynamicMenu(int id, Inventory inv, RedstoneDynamicBlockEntity be) {
        super(ModMenuTypes.REDSTONE_DYNAMIC.get(), id);
        this.blockPos = be.m_58899_();
        this.volume = be.getVolume();
        this.mode = be.getMode();
        m_38897_(new SlotItemHandler(be.getInventory(), 0, SLOT_X, SLOT_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_41720_() instanceof CassetteItem;
            }
        });
        addPlayerInventory(inv);
    }

    private void addPlayerInventory(Inventory inv) {
        // Main inventory indices 9 to 35 become menu indices 1 to 27.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, INV_Y + row * 18));
        // Hotbar indices 0 to 8 become menu indices 28 to 36.
        for (int col = 0; col < 9; col++)
            m_38897_(new Slot(inv, col, 8 + col * 18, INV_Y + 58));
    }

    public BlockPos getBlockPos() { return blockPos; }
    public float getVolume() { return volume; }
    public int getMode() { return mode; }

    @Override
    public boolean m_6875_(Player player) {
        return player.m_20275_(blockPos.m_123341_() + 0.5, blockPos.m_123342_() + 0.5, blockPos.m_123343_() + 0.5) <= 64;
    }

    /**
     * Returns a copy of the stack as it was before the move, or an empty stack when nothing could
     * be moved.
     */
    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            result = stack.m_41777_();
            // The cassette slot goes to the player slots 1 to 36. Any player slot can only go to
            // slot 0.
            if (index == 0) {
                if (!m_38903_(stack, 1, 37, true))
                    return ItemStack.f_41583_;
            } else {
                if (!m_38903_(stack, 0, 1, false))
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
