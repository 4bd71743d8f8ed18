/*
 * Container menu for a boombox's single cassette slot plus 36 player inventory slots, in one of
 * two modes. In block mode the slot wraps BoomboxBlockEntity's inventory, and the block position
 * is kept for the range check. In item mode the slot wraps a one-slot handler whose contents are
 * loaded from, and written back to, the "inventory" entry under "BlockEntityTag" on the held
 * boombox. The buffer constructor rebuilds the mode, position, volume, hand and repeat flag from a
 * packet. BoomboxScreen reads them through the getters to address its packets.
 */
package tornezo.screen;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

import tornezo.block.BoomboxBlockEntity;
import tornezo.init.ModMenuTypes;
import tornezo.item.BoomboxItem;
import tornezo.item.CassetteItem;

public class BoomboxMenu extends AbstractContainerMenu {

    public static final int SLOT_X = 8;
    public static final int SLOT_Y = 20;
    private static final int INV_Y = 84;

    /**
     * Chooses between position-based and hand-based behaviour in the validity check, the close
     * handler and every packet the screen sends.
     */
    private final boolean blockMode;
    private final BlockPos blockPos;
    private final InteractionHand hand;
    private final Player player;
    /**
     * Only the held-item constructor sets this; it stays null otherwise, which the close handler
     * checks before writing back.
     */
    private ItemStackHandler itemHandler;
    // The held boombox the menu was opened for; null in block mode and on the client.
    private ItemStack boombox;
    private boolean repeat;
    /**
     * Only the buffer constructor overwrites this default of 1.0; the screen shows it when nothing
     * is playing.
     */
    private float volume = 1.0f;

    public boolean isRepeat() {
        return repeat;
    }

    /**
     * Fields are read in a fixed order: mode flag, position, volume, the hand index (only when not
     * in block mode), then repeat. The sender must write them in exactly this order, or every
     * later field is misread. An out-of-range hand index throws from the values() lookup.
     */
    public BoomboxMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        super(ModMenuTypes.BOOMBOX.get(), id);
        this.blockMode = buf.readBoolean();
        this.blockPos = buf.m_130135_();
        this.volume = buf.readFloat();
        this.hand = blockMode ? null : InteractionHand.values()[buf.readInt()];
        this.repeat = buf.readBoolean();
        this.player = inv.f_35978_;
        this.itemHandler = null;
        // Backed by a fresh one-slot handler with no cassette filter, unlike the other two
        // constructors.
        m_38897_(new SlotItemHandler(new ItemStackHandler(1), 0, SLOT_X, SLOT_Y));
        addPlayerInventory(inv);
    }

    public BoomboxMenu(int id, Inventory inv, BoomboxBlockEntity be) {
        super(ModMenuTypes.BOOMBOX.get(), id);
        this.blockMode = true;
        this.blockPos = be.m_58899_();
        this.hand = null;
        this.player = inv.f_35978_;
        this.itemHandler = null;
        // The cassette slot is registered before the player slots, so it gets index 0, which the
        // shift-click logic relies on.
        m_38897_(new SlotItemHandler(be.getInventory(), 0, SLOT_X, SLOT_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_41720_() instanceof CassetteItem;
            }
        });
        addPlayerInventory(inv);
    }

    public BoomboxMenu(int id, Inventory inv, InteractionHand hand) {
        super(ModMenuTypes.BOOMBOX.get(), id);
        this.blockMode = false;
        // Item mode has no real position; this value is still sent in the screen's repeat packet.
        this.blockPos = BlockPos.f_121853_;
        this.hand = hand;
        this.player = inv.f_35978_;
        this.boombox = inv.f_35978_.m_21120_(hand);
        this.itemHandler = new ItemStackHandler(1) {
            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return stack.m_41720_() instanceof CassetteItem;
            }

            // Every change is written back to the boombox the menu was opened for, wherever it has
            // moved, so a boombox swapped into the hand never gets its contents.
            @Override
            protected void onContentsChanged(int slot) {
                if (boombox.m_41720_() instanceof BoomboxItem) {
                    boombox.m_41698_("BlockEntityTag").m_128365_("inventory", this.serializeNBT());
                }
            }
        };
        // A boombox with no saved tag or no "inventory" entry starts with an empty slot.
        CompoundTag beTag = boombox.m_41737_("BlockEntityTag");
        if (beTag != null && beTag.m_128441_("inventory")) {
            itemHandler.deserializeNBT(beTag.m_128469_("inventory"));
        }
        m_38897_(new SlotItemHandler(itemHandler, 0, SLOT_X, SLOT_Y) {
            @Override
            public boolean m_5857_(ItemStack stack) {
                return stack.m_41720_() instanceof CassetteItem;
            }
        });
        addPlayerInventory(inv);
    }

    /**
     * Adds 27 main-inventory slots (inventory indices 9 to 35), then 9 hotbar slots (indices 0 to
     * 8), so menu indices run 1 to 36 after the cassette slot. Example: row 1, column 2 maps to
     * inventory index 2 + 9 + 9 = 20, drawn at x = 44, y = 102.
     */
    private void addPlayerInventory(Inventory inv) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, INV_Y + row * 18));
        for (int col = 0; col < 9; col++)
            m_38897_(new Slot(inv, col, 8 + col * 18, 142));
    }

    public boolean isBlockMode() { return blockMode; }
    public BlockPos getBlockPos() { return blockPos; }
    public InteractionHand getHand() { return hand; }
    public float getVolume() { return volume; }

    @Override
    public boolean m_6875_(Player player) {
        // Block mode compares the player against the block centre (coordinates plus 0.5) with a
        // limit of 64. Item mode stays open only while the same hand still holds a BoomboxItem.
        if (blockMode) {
            return player.m_20275_(blockPos.m_123341_() + 0.5, blockPos.m_123342_() + 0.5, blockPos.m_123343_() + 0.5) <= 64;
        }
        return player.m_21120_(hand).m_41720_() instanceof BoomboxItem;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        ItemStack result = ItemStack.f_41583_;
        Slot slot = this.f_38839_.get(index);
        if (slot != null && slot.m_6657_()) {
            ItemStack stack = slot.m_7993_();
            result = stack.m_41777_();
            // A cassette in slot 0 goes to the player slots 1 to 36 (end 37 is exclusive), filling
            // from the end. Anything else goes to slot 0 only, which the cassette filter limits to
            // CassetteItem stacks. A failed move returns an empty stack, so the shift-click loop
            // stops.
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

    @Override
    public void m_6877_(Player player) {
        super.m_6877_(player);
        // Item mode only, and only when the level flag f_46443_ is false. This gives a final
        // write-back on top of the per-change one in onContentsChanged.
        if (!blockMode && hand != null && !player.m_9236_().f_46443_) {
            if (boombox.m_41720_() instanceof BoomboxItem && itemHandler != null) {
                boombox.m_41698_("BlockEntityTag").m_128365_("inventory", itemHandler.serializeNBT());
            }
        }
    }
}
