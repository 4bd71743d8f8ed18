package tornezo.screen;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.items.ItemStackHandler;

import tornezo.block.RadioTransmitterBlockEntity;
import tornezo.init.ModMenuTypes;

/**
 * The transmitter's playlist: nine cassette slots at indices 0 to 8, then the 36 player slots.
 * It also carries the playing index and state, kept current by S2CTransmitterSync.
 */
public class TransmitterPlaylistMenu extends BlockSlotsMenu {

    public static final int PLAYLIST_SIZE = RadioTransmitterBlockEntity.PLAYLIST_SIZE;
    /**
     * The screen draws the playlist backgrounds at (7 + 18i, 19); each slot sits 1 px inside.
     */
    private static final int SLOT_Y = 20;
    /**
     * The inventory rows sit at y 61, 79 and 97, and the hotbar at 61 + 58 = 119, matching the
     * backgrounds the screen draws at 60 and 118.
     */
    private static final int INV_Y = 61;

    private int currentIndex;
    private boolean playing;

    /**
     * Read order must match the writer: position, current index (int), then playing (boolean).
     */
    public TransmitterPlaylistMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        super(ModMenuTypes.TRANSMITTER_PLAYLIST.get(), id, buf.m_130135_());
        this.currentIndex = buf.readInt();
        this.playing = buf.readBoolean();
        // This side gets its own nine-slot handler; the server's slot contents are synced into it.
        addPlaylistSlots(new ItemStackHandler(PLAYLIST_SIZE));
        addPlayerInventory(inv, INV_Y);
    }

    /**
     * Server side: the nine slots are backed directly by the transmitter's inventory.
     */
    public TransmitterPlaylistMenu(int id, Inventory inv, RadioTransmitterBlockEntity tx) {
        super(ModMenuTypes.TRANSMITTER_PLAYLIST.get(), id, tx.m_58899_());
        this.currentIndex = tx.getCurrentIndex();
        this.playing = tx.isPlaying();
        addPlaylistSlots(tx.getInventory());
        addPlayerInventory(inv, INV_Y);
    }

    private void addPlaylistSlots(ItemStackHandler handler) {
        // Slot i sits at x = 8 + 18i, so 8 to 152 at y 20. These are menu indices 0 to 8.
        for (int i = 0; i < PLAYLIST_SIZE; i++) addCassetteSlot(handler, i, 8 + i * 18, SLOT_Y);
    }

    public int getCurrentIndex() { return currentIndex; }
    public void setCurrentIndex(int i) { this.currentIndex = i; }
    public boolean isPlaying() { return playing; }
    public void setPlaying(boolean p) { this.playing = p; }
}
