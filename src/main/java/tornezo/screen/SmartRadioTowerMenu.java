package tornezo.screen;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import tornezo.block.SmartRadioTowerBlockEntity;
import tornezo.init.ModMenuTypes;

/**
 * Carries the smart tower's position and frequency; holds only the player inventory slots, so
 * quick-move does nothing.
 */
public class SmartRadioTowerMenu extends AbstractContainerMenu {

    /**
     * The inventory rows sit at y 84, 102 and 120, and the hotbar at 84 + 58 = 142, matching the
     * backgrounds the screen draws at 83 and 141.
     */
    private static final int INV_Y = 84;

    private final BlockPos blockPos;
    private float frequency;

    /**
     * Read order must match the writer: position, then frequency (float).
     */
    public SmartRadioTowerMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        super(ModMenuTypes.SMART_RADIO_TOWER.get(), id);
        this.blockPos = buf.m_130135_();
        this.frequency = buf.readFloat();
        addPlayerInventory(inv);
    }

    public SmartRadioTowerMenu(int id, Inventory inv, SmartRadioTowerBlockEntity tower) {
        super(ModMenuTypes.SMART_RADIO_TOWER.get(), id);
        this.blockPos = tower.m_58899_();
        this.frequency = tower.getFrequency();
        addPlayerInventory(inv);
    }

    private void addPlayerInventory(Inventory inv) {
        // Main inventory indices 9 to 35 become menu indices 0 to 26.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, INV_Y + row * 18));
        // Hotbar indices 0 to 8 become menu indices 27 to 35.
        for (int col = 0; col < 9; col++)
            m_38897_(new Slot(inv, col, 8 + col * 18, INV_Y + 58));
    }

    public BlockPos getBlockPos() { return blockPos; }
    public float getFrequency() { return frequency; }
    /**
     * Only the menu's copy changes here; the screen sends the new value to the server itself.
     */
    public void setFrequency(float f) { this.frequency = f; }

    @Override
    public boolean m_6875_(Player player) {
        return player.m_20275_(blockPos.m_123341_() + 0.5, blockPos.m_123342_() + 0.5, blockPos.m_123343_() + 0.5) <= 64;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        // There is no tower slot to move into, so shift-clicking moves nothing.
        return ItemStack.f_41583_;
    }
}
