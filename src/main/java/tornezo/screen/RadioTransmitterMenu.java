/*
 * Container menu for the radio transmitter, carrying a snapshot of the transmitter's state
 * alongside the player's 36 inventory slots. One constructor builds it from the block entity, and
 * the other builds it from a byte buffer whose fields must be read in the order they were written.
 * The setters change only this copy; nothing here writes back to the block entity.
 */
package tornezo.screen;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import tornezo.block.RadioTransmitterBlockEntity;
import tornezo.init.ModMenuTypes;

/**
 * Syncs transmitter state; holds only the player inventory slots, quick-move does nothing.
 */
public class RadioTransmitterMenu extends AbstractContainerMenu {

    private final BlockPos blockPos;
    private float frequency;
    private float volume;
    private boolean playing;
    private boolean repeat;
    private int currentIndex;
    private long startTime;
    private String currentTrackName = "";
    private String currentUrl = "";
    private String stationName = "";

    public RadioTransmitterMenu(int id, Inventory inv, FriendlyByteBuf buf) {
        super(ModMenuTypes.RADIO_TRANSMITTER.get(), id);
        // The read order (position, frequency, volume, playing, repeat, index, start time, then
        // three strings) must match the writer exactly; a mismatch shifts every later field.
        this.blockPos = buf.m_130135_();
        this.frequency = buf.readFloat();
        this.volume = buf.readFloat();
        this.playing = buf.readBoolean();
        this.repeat = buf.readBoolean();
        this.currentIndex = buf.readInt();
        this.startTime = buf.readLong();
        this.currentTrackName = buf.m_130277_();
        this.currentUrl = buf.m_130277_();
        this.stationName = buf.m_130277_();
        addPlayerInventory(inv);
    }

    /**
     * This constructor never assigns currentUrl, so it keeps its empty default.
     */
    public RadioTransmitterMenu(int id, Inventory inv, RadioTransmitterBlockEntity be) {
        super(ModMenuTypes.RADIO_TRANSMITTER.get(), id);
        this.blockPos = be.m_58899_();
        this.frequency = be.getFrequency();
        this.volume = be.getVolume();
        this.playing = be.isPlaying();
        this.repeat = be.isRepeat();
        this.currentIndex = be.getCurrentIndex();
        this.startTime = be.getStartTime();
        // currentIndex is used directly as a slot index into the block entity's inventory; an
        // empty stack gives an empty track name.
        ItemStack current = be.getInventory().getStackInSlot(currentIndex);
        this.currentTrackName = current.m_41619_() ? "" : current.m_41786_().getString();
        this.stationName = be.getStationName();
        addPlayerInventory(inv);
    }

    /**
     * Top of the three-row main inventory; the hotbar sits 58 px lower, at y 142.
     */
    private static final int INV_Y = 84;

    private void addPlayerInventory(Inventory inv) {
        for (int row = 0; row < 3; ++row) {
            for (int col = 0; col < 9; ++col) {
                // Indices 9 to 35 fill the rows left to right; for example, row 1, column 0 is
                // index 18, placed at (8, 102).
                this.m_38897_(new Slot(inv, col + row * 9 + 9, 8 + col * 18, INV_Y + row * 18));
            }
        }
        for (int col = 0; col < 9; ++col) {
            // Hotbar indices 0 to 8 go on one row below the main grid.
            this.m_38897_(new Slot(inv, col, 8 + col * 18, INV_Y + 58));
        }
    }

    public BlockPos getBlockPos() { return blockPos; }
    public float getFrequency() { return frequency; }
    public void setFrequency(float f) { this.frequency = f; }
    public float getVolume() { return volume; }
    public boolean isPlaying() { return playing; }
    public void setPlaying(boolean p) { this.playing = p; }
    public boolean isRepeat() { return repeat; }
    public void setRepeat(boolean r) { this.repeat = r; }
    public int getCurrentIndex() { return currentIndex; }
    public void setCurrentIndex(int i) { this.currentIndex = i; }
    public long getStartTime() { return startTime; }
    public void setStartTime(long t) { this.startTime = t; }
    public String getCurrentTrackName() { return currentTrackName; }
    public void setCurrentTrackName(String name) { this.currentTrackName = name; }
    public String getCurrentUrl() { return currentUrl; }
    public void setCurrentUrl(String url) { this.currentUrl = url; }
    public String getStationName() { return stationName; }
    public void setStationName(String name) { this.stationName = name; }

    @Override
    public boolean m_6875_(Player player) {
        // The menu stays valid while the player's distance value to the block centre, offset by
        // 0.5 on each axis, is at most 64.
        return player.m_20275_(blockPos.m_123341_() + 0.5, blockPos.m_123342_() + 0.5, blockPos.m_123343_() + 0.5) <= 64;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        return ItemStack.f_41583_;
    }
}
