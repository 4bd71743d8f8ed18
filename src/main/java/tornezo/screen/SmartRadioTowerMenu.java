package tornezo.screen;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

import tornezo.block.SmartRadioTowerBlockEntity;
import tornezo.init.ModMenuTypes;

/**
 * Carries the smart tower's position and frequency; holds only the player inventory slots, so
 * quick-move does nothing.
 */
public class SmartRadioTowerMenu extends BlockSlotsMenu {

    /**
     * The inventory rows sit at y 84, 102 and 120, and the hotbar at 84 + 58 = 142, matching the
     * backgrounds the screen draws at 83 and 141.
     */
    private static final int INV_Y = 84;

    private float frequency;

    /**
     * Read order must match the writer: position, then frequency (float).
     */
    public SmartRadioTowerMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        super(ModMenuTypes.SMART_RADIO_TOWER.get(), id, buf.m_130135_());
        this.frequency = buf.readFloat();
        addPlayerInventory(inv, INV_Y);
    }

    public SmartRadioTowerMenu(int id, Inventory inv, SmartRadioTowerBlockEntity tower) {
        super(ModMenuTypes.SMART_RADIO_TOWER.get(), id, tower.m_58899_());
        this.frequency = tower.getFrequency();
        addPlayerInventory(inv, INV_Y);
    }

    public float getFrequency() { return frequency; }
    /**
     * Only the menu's copy changes here; the screen sends the new value to the server itself.
     */
    public void setFrequency(float f) { this.frequency = f; }
}
