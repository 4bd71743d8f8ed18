package tornezo.screen;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.items.ItemStackHandler;

import tornezo.block.RedstoneDynamicBlockEntity;
import tornezo.init.ModMenuTypes;

/**
 * Container for the redstone dynamic block: one cassette slot at index 0, then the 36 player
 * slots. It also carries the block's volume and mode for the screen.
 */
public class RedstoneDynamicMenu extends BlockSlotsMenu {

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

    private final float volume;
    private final int mode;

    /**
     * Read order must match the writer: position, volume (float), then mode (int).
     */
    public RedstoneDynamicMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        super(ModMenuTypes.REDSTONE_DYNAMIC.get(), id, buf.m_130135_());
        this.volume = buf.readFloat();
        this.mode = buf.readInt();
        // This side gets its own one-slot handler; the server's slot contents are synced into it.
        addCassetteSlot(new ItemStackHandler(1), 0, SLOT_X, SLOT_Y);
        addPlayerInventory(inv, INV_Y);
    }

    /**
     * Server side: the slot is backed directly by the block entity's inventory.
     */
    public RedstoneDynamicMenu(int id, Inventory inv, RedstoneDynamicBlockEntity be) {
        super(ModMenuTypes.REDSTONE_DYNAMIC.get(), id, be.m_58899_());
        this.volume = be.getVolume();
        this.mode = be.getMode();
        addCassetteSlot(be.getInventory(), 0, SLOT_X, SLOT_Y);
        addPlayerInventory(inv, INV_Y);
    }

    public float getVolume() { return volume; }
    public int getMode() { return mode; }
}
