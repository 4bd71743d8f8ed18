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

import tornezo.block.RadioTransmitterBlockEntity;
import tornezo.init.ModMenuTypes;
import tornezo.item.CassetteItem;

/**
 * The transmitter's playlist: nine cassette slots at indices 0 to 8, then the 36 player slots.
 * It also carries the playing index and state, kept current by S2CTransmitterSync.
 */
public class TransmitterPlaylistMenu extends AbstractContainerMenu {

    public static final int PLAYLIST_SIZE = RadioTransmitterBlockEntity.PLAYLIST_SIZE;
    /**
     * The screen draws the playlist backgrounds at (7 + 18i, 19); each slot sits 1 px inside.
     */
    private static final int SLOT_Y = 20;
    /**
     * The inventory rows sit at y 51, 69 and 87, and the hotbar at 51 + 58 = 109, matching the
     * backgrounds the screen draws at 50 and 108.
     */
    private static final int INV_Y = 51;

    private final BlockPos blockPos;
    private int currentIndex;
    private boolean playing;

    /**
     * Read order must match the writer: position, current index (int), then playing (boolean).
     */
    public TransmitterPlaylistMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        super(ModMenuTypes.TRANSMITTER_PLAYLIST.get(), id);
        this.blockPos = buf.m_130135_();
        this.currentIndex = buf.readInt();
        this.playing = buf.readBoolean();
        // This side gets its own nine-slot handler; the server's slot contents are synced into it.
        addPlaylistSlots(new ItemStackHandler(PLAYLIST_SIZE));
        addPlayerInventory(inv);
    }

    /**
     * Server side: the nine slots are backed directly by the transmitter's inventory.
     */
    public TransmitterPlaylistMenu(int id, Inventory inv, RadioTransmitterBlockEntity tx) {
        super(ModMenuTypes.TRANSMITTER_PLAYLIST.get(), id);
        this.blockPos = tx.m_58899_();
        this.currentIndex = tx.getCurrentIndex();
        this.playing = tx.isPlaying();
        addPlaylistSlots(tx.getInventory());
        addPlayerInventory(inv);
    }

    private void addPlaylistSlots(ItemStackHandler handler) {
        for (int i = 0; i < PLAYLIST_SIZE; i++) {
            // Slot i sits at x = 8 + 18i, so 8 to 152 at y 20. These are menu indices 0 to 8.
            m_38897_(new SlotItemHandler(handler, i, 8 + i * 18, SLOT_Y) {
                @Override
                public boolean m_5857_(ItemStack stack) {
                    return stack.m_41720_() instanceof CassetteItem;
                }
            });
        }
    }

    private void addPlayerInventory(Inventory inv) {
        // Main inventory indices 9 to 35 become menu indices 9 to 35.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, INV_Y + row * 18));
        // Hotbar indices 0 to 8 become menu indices 36 to 44.
        for (int col = 0; col < 9; col++)
            m_38897_(new Slot(inv, col, 8 + col * 18, INV_Y + 58));
    }

    public BlockPos getBlockPos() { return blockPos; }
    public int getCurrentIndex() { return currentIndex; }
    public void setCurrentIndex(int i) { this.currentIndex = i; }
    public boolean isPlaying() { return playing; }
    public void setPlaying(boolean p) { this.playing = p; }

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
            // Playlist slots 0 to 8 go to the player slots 9 to 44, filled from the back. Any
            // player slot goes to the first playlist slot that takes it.
            if (index < PLAYLIST_SIZE) {
                if (!m_38903_(stack, PLAYLIST_SIZE, PLAYLIST_SIZE + 36, true))
                    return ItemStack.f_41583_;
            } else {
                if (!m_38903_(stack, 0, PLAYLIST_SIZE, false))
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
