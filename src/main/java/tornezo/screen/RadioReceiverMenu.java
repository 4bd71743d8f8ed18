/*
 * Menu for a radio receiver used either as a placed block or as an item in hand, holding
 * frequency, volume and power state for the screen plus the player's 36 inventory slots. The
 * server builds it from the block entity or from the item's values and hand; the client rebuilds
 * it from the open buffer. itemMode picks which validity check applies.
 */
package tornezo.screen;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import tornezo.block.RadioReceiverBlockEntity;
import tornezo.init.ModMenuTypes;
import tornezo.item.RadioReceiverItem;

public class RadioReceiverMenu extends AbstractContainerMenu {

    private static final int INV_Y = 84;

    private final BlockPos blockPos;
    private final boolean itemMode;
    private final InteractionHand hand;
    private float frequency;
    private float volume;
    private boolean powered;

    /**
     * Reads position, frequency, volume and the item flag, then a hand ordinal only in item mode,
     * then powered; the writer must use the same order.
     */
    public RadioReceiverMenu(final int id, final Inventory inv, final FriendlyByteBuf buf) {
        super(ModMenuTypes.RADIO_RECEIVER.get(), id);
        this.blockPos = buf.m_130135_();
        this.frequency = buf.readFloat();
        this.volume = buf.readFloat();
        this.itemMode = buf.readBoolean();
        this.hand = itemMode ? InteractionHand.values()[buf.readInt()] : null;
        this.powered = buf.readBoolean();
        addPlayerInventory(inv);
    }

    public RadioReceiverMenu(final int id, final Inventory inv,
                              final RadioReceiverBlockEntity be) {
        super(ModMenuTypes.RADIO_RECEIVER.get(), id);
        this.blockPos = be.m_58899_();
        this.frequency = be.getFrequency();
        this.volume = be.getVolume();
        this.itemMode = false;
        this.hand = null;
        this.powered = be.isPowered();
        addPlayerInventory(inv);
    }

    /**
     * Item mode: the position is set to the origin, and powered stays false because it is never
     * assigned here.
     */
    public RadioReceiverMenu(final int id, final Inventory inv,
                              final float frequency, final float volume,
                              final InteractionHand hand) {
        super(ModMenuTypes.RADIO_RECEIVER.get(), id);
        this.blockPos = BlockPos.f_121853_;
        this.frequency = frequency;
        this.volume = volume;
        this.itemMode = true;
        this.hand = hand;
        addPlayerInventory(inv);
    }

    /**
     * 27-slot grid at y 84 from inventory index 9, hotbar last at y 142; these slots have no
     * pickup limit.
     */
    private void addPlayerInventory(final Inventory inv) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                this.m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, INV_Y + row * 18));
        for (int col = 0; col < 9; col++)
            this.m_38897_(new Slot(inv, col, 8 + col * 18, INV_Y + 58));
    }

    public BlockPos getBlockPos() { return blockPos; }
    public float getFrequency() { return frequency; }
    /**
     * Setters change only this menu's copy.
     */
    public void setFrequency(float f) { this.frequency = f; }
    public float getVolume() { return volume; }
    public boolean isItemMode() { return itemMode; }
    public InteractionHand getHand() { return hand; }
    public boolean isPowered() { return powered; }
    public void setPowered(boolean p) { this.powered = p; }

    @Override
    public boolean m_6875_(final Player player) {
        // Item mode stays open while that hand holds a receiver item.
        if (itemMode)
            return hand != null && player.m_21120_(hand).m_41720_() instanceof RadioReceiverItem;
        // Block mode compares squared distance to the block centre with 64, i.e. within 8 blocks:
        // at 8 blocks 64 passes, at 8.1 blocks 65.61 closes it.
        return player.m_20275_(blockPos.m_123341_() + 0.5, blockPos.m_123342_() + 0.5,
            blockPos.m_123343_() + 0.5) <= 64;
    }

    /**
     * Shift-click does nothing in this menu.
     */
    @Override
    public ItemStack m_7648_(final Player player, final int index) {
        return ItemStack.f_41583_;
    }
}
