package tornezo.screen;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.items.ItemStackHandler;

import tornezo.block.CassetteRecorderBlockEntity;
import tornezo.init.ModMenuTypes;

/**
 * Container for a cassette recorder: one cassette slot at index 0, then the 36 player slots.
 */
public class CassetteRecorderMenu extends BlockSlotsMenu {

    /**
     * The screen draws the slot background at (79, 19); the slot sits 1 px inside it.
     */
    public static final int SLOT_X = 80;
    public static final int SLOT_Y = 20;
    /**
     * The inventory rows sit at y 110, 128 and 146, and the hotbar at 110 + 58 = 168, matching the
     * backgrounds the screen draws at 109 and 167.
     */
    private static final int INV_Y = 110;

    /**
     * The server writes only the block position.
     */
    public CassetteRecorderMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        super(ModMenuTypes.CASSETTE_RECORDER.get(), id, buf.m_130135_());
        // This side gets its own one-slot handler; the server's slot contents are synced into it.
        addCassetteSlot(new ItemStackHandler(1), 0, SLOT_X, SLOT_Y);
        addPlayerInventory(inv, INV_Y);
    }

    /**
     * Server side: the slot is backed directly by the block entity's inventory.
     */
    public CassetteRecorderMenu(int id, Inventory inv, CassetteRecorderBlockEntity be) {
        super(ModMenuTypes.CASSETTE_RECORDER.get(), id, be.m_58899_());
        addCassetteSlot(be.getInventory(), 0, SLOT_X, SLOT_Y);
        addPlayerInventory(inv, INV_Y);
    }
}
