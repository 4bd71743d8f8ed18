/*
 * Keeps a nine-slot cassette playlist and the playback state of a transmitter block: frequency,
 * volume, playing flag, repeat, start time, current slot and station name. The playback methods
 * pick a slot, set startTime to the current wall-clock milliseconds and call m_6596_. When
 * f_58857_ is set and its f_46443_ flag is false, they also push the url and start time to
 * RadioFrequencyManager and broadcast a sync through RadioNetwork. State is written to and read
 * from a CompoundTag, with smaller saved inventories copied into the first slots. onLoad
 * re-registers a transmitter that was saved as playing, and the inventory is exposed as the
 * item-handler capability.
 */
package tornezo.block;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

import tornezo.init.ModBlockEntities;
import tornezo.item.CassetteItem;
import tornezo.network.RadioNetwork;
import tornezo.radio.RadioFrequencyManager;

public class RadioTransmitterBlockEntity extends BlockEntity {
    /**
     * Sets both the slot count and the wrap-around modulus used by findNextTrack and
     * previousTrack; saved inventories with fewer slots are migrated on load.
     */
    public static final int PLAYLIST_SIZE = 9;

    private final ItemStackHandler inventory = new ItemStackHandler(PLAYLIST_SIZE) {
        @Override
        public boolean isItemValid(int slot, @Nonnull ItemStack stack) {
            return stack.m_41720_() instanceof CassetteItem;
        }
        @Override
        protected void onContentsChanged(int slot) {
            m_6596_();
            // Emptying the slot that is playing moves playback on through advanceTrack, which
            // plays the next usable slot or stops; changes to other slots only reach m_6596_.
            if (playing && slot == currentIndex && f_58857_ != null && !f_58857_.f_46443_) {
                if (getStackInSlot(slot).m_41619_())
                    advanceTrack();
            }
        }
    };

    private final LazyOptional<ItemStackHandler> handler = LazyOptional.of(() -> inventory);

    /**
     * The default is the lower bound of the 88.0–108.0 range that setFrequency clamps to.
     */
    private float frequency = 88.0f;
    private float volume = 1.0f;
    private boolean playing = false;
    private boolean repeat = false;
    /**
     * Wall-clock milliseconds at which the current track notionally began; seekTo shifts it back
     * so that now minus startTime equals the requested position.
     */
    private long startTime = 0;
    private int currentIndex = 0;
    /**
     * Read only by the onTrackEnd cooldown and not saved, so it starts at 0 again after a reload.
     */
    private long lastTrackEndTime = 0;
    private String stationName = ""; // free-form station label

    public RadioTransmitterBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.RADIO_TRANSMITTER.get(), pos, state);
    }

    public ItemStackHandler getInventory() { return inventory; }
    public float getFrequency() { return frequency; }
    public float getVolume() { return volume; }
    public boolean isPlaying() { return playing; }
    public boolean isRepeat() { return repeat; }
    public long getStartTime() { return startTime; }
    public int getCurrentIndex() { return currentIndex; }
    public String getStationName() { return stationName; }
    public void setStationName(String name) {
        // Null becomes an empty string, so the value written under "stationName" is a string.
        stationName = name != null ? name : "";
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_)
            updateTransmitterMeta();
    }

    private void updateTransmitterMeta() {
        ItemStack current = inventory.getStackInSlot(currentIndex);
        // The track name is the display name of the cassette in the current slot, or empty when
        // that slot is empty.
        String trackName = current.m_41619_() ? "" : current.m_41786_().getString();
        RadioFrequencyManager.get().updateTransmitterMeta(f_58858_, stationName, trackName);
    }

    public void setFrequency(float freq) {
        // Rounds to one decimal place, then clamps: 99.46 gives 994.6, which rounds to 995 and
        // becomes 99.5; an input of 120 ends up as 108.0.
        frequency = Math.round(freq * 10f) / 10f;
        frequency = Math.max(88.0f, Math.min(108.0f, frequency));
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_)
            RadioFrequencyManager.get().updateTransmitterFrequency(f_58858_, frequency);
    }

    public void setVolume(float vol) {
        // Clamped to 0–3 and only marked with m_6596_; it is not passed to RadioFrequencyManager
        // here.
        volume = Math.max(0.0f, Math.min(3.0f, vol));
        m_6596_();
    }

    public void setRepeat(boolean repeat) {
        this.repeat = repeat;
        m_6596_();
    }

    public String getCurrentUrl() {
        ItemStack cassette = inventory.getStackInSlot(currentIndex);
        if (!cassette.m_41619_() && cassette.m_41720_() instanceof CassetteItem)
            return CassetteItem.getUrl(cassette);
        return "";
    }

    private int findNextTrack(int startIdx) {
        // Checks every slot once, starting at startIdx and wrapping, and returns the first slot
        // holding a cassette with a non-empty url, or -1. A startIdx of 9 from advanceTrack on
        // slot 8 begins at slot 0.
        for (int i = 0; i < PLAYLIST_SIZE; i++) {
            int idx = (startIdx + i) % PLAYLIST_SIZE;
            ItemStack stack = inventory.getStackInSlot(idx);
            if (!stack.m_41619_() && stack.m_41720_() instanceof CassetteItem) {
                String url = CassetteItem.getUrl(stack);
                if (!url.isEmpty()) return idx;
            }
        }
        return -1;
    }

    public void startPlaying() {
        // The search starts at currentIndex itself, so a playable current slot is kept rather than
        // skipped.
        int idx = findNextTrack(currentIndex);
        if (idx < 0) return;
        currentIndex = idx;

        String url = getCurrentUrl();
        if (url.isEmpty()) return;

        playing = true;
        startTime = System.currentTimeMillis();
        m_6596_();

        if (f_58857_ != null && !f_58857_.f_46443_) {
            RadioFrequencyManager.get().registerTransmitter(f_58858_, f_58857_, frequency, url, startTime);
            updateTransmitterMeta();
            tornezo.network.RadioNetwork.broadcastTransmitterSync(this);
        }
    }

    public void stopPlaying() {
        playing = false;
        startTime = 0;
        m_6596_();

        if (f_58857_ != null && !f_58857_.f_46443_) {
            RadioFrequencyManager.get().stopTransmitter(f_58858_);
            tornezo.network.RadioNetwork.broadcastTransmitterSync(this);
        }
    }

    public void onTrackEnd() {
        if (!playing) return;

        long now = System.currentTimeMillis();
        // A report within 1000 ms of the last accepted one is dropped, so several reports for the
        // same track end repeat or advance only once.
        if (now - lastTrackEndTime < 1000) return; // Cooldown
        lastTrackEndTime = now;

        // Repeat replays the same slot by resetting startTime and updating the existing
        // registration instead of registering again.
        if (repeat) {
            startTime = System.currentTimeMillis();
            m_6596_();
            if (f_58857_ != null && !f_58857_.f_46443_) {
                String url = getCurrentUrl();
                if (!url.isEmpty()) {
                    RadioFrequencyManager.get().updateTransmitterPlayback(f_58858_, url, startTime);
                    updateTransmitterMeta();
                    tornezo.network.RadioNetwork.broadcastTransmitterSync(this);
                }
            }
        } else {
            advanceTrack();
        }
    }

    public void advanceTrack() {
        if (!playing) return;
        // The search starts after the current slot and wraps. If only slot 3 holds a playable
        // cassette, a search from 4 comes back to 3, which equals currentIndex, so playback stops
        // instead of looping.
        int nextIdx = findNextTrack(currentIndex + 1);
        if (nextIdx < 0 || nextIdx == currentIndex) {
            stopPlaying();
            return;
        }
        currentIndex = nextIdx;
        startTime = System.currentTimeMillis();
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            String url = getCurrentUrl();
            if (!url.isEmpty()) {
                RadioFrequencyManager.get().updateTransmitterPlayback(f_58858_, url, startTime);
                updateTransmitterMeta();
                tornezo.network.RadioNetwork.broadcastTransmitterSync(this);
            } else {
                stopPlaying();
            }
        }
    }

    public void previousTrack() {
        if (!playing) return;
        for (int i = 1; i < PLAYLIST_SIZE; i++) {
            // Walks backwards from the slot before the current one; adding PLAYLIST_SIZE keeps the
            // index non-negative, so slot 0 steps to (0 - 1 + 9) % 9 = 8. The current slot is not
            // revisited, and if no earlier slot is playable, nothing changes.
            int idx = (currentIndex - i + PLAYLIST_SIZE) % PLAYLIST_SIZE;
            ItemStack stack = inventory.getStackInSlot(idx);
            if (!stack.m_41619_() && stack.m_41720_() instanceof CassetteItem) {
                String url = CassetteItem.getUrl(stack);
                if (!url.isEmpty()) {
                    currentIndex = idx;
                    startTime = System.currentTimeMillis();
                    m_6596_();
                    if (f_58857_ != null && !f_58857_.f_46443_) {
                        url = getCurrentUrl();
                        RadioFrequencyManager.get().updateTransmitterPlayback(f_58858_, url, startTime);
                        updateTransmitterMeta();
                        tornezo.network.RadioNetwork.broadcastTransmitterSync(this);
                    }
                    return;
                }
            }
        }
    }

    // Play a specific slot
    public void playTrackAt(int index) {
        if (index < 0 || index >= PLAYLIST_SIZE) return;
        ItemStack stack = inventory.getStackInSlot(index);
        if (stack.m_41619_()) return;
        String url = CassetteItem.getUrl(stack);
        if (url.isEmpty()) return;

        currentIndex = index;
        startTime = System.currentTimeMillis();
        // Sets playing whatever its previous value, so this also starts a stopped transmitter,
        // registering it the same way startPlaying does.
        playing = true;
        m_6596_();

        if (f_58857_ != null && !f_58857_.f_46443_) {
            RadioFrequencyManager.get().registerTransmitter(f_58858_, f_58857_, frequency, url, startTime);
            updateTransmitterMeta();
            tornezo.network.RadioNetwork.broadcastTransmitterSync(this);
        }
    }

    // Seek to a position (adjusts startTime)
    public void seekTo(long positionMs) {
        if (!playing) return;
        // Seeking to 30000 ms at time T sets startTime to T - 30000; the station metadata is left
        // alone because the track does not change.
        startTime = System.currentTimeMillis() - positionMs;
        m_6596_();
        if (f_58857_ != null && !f_58857_.f_46443_) {
            String url = getCurrentUrl();
            if (!url.isEmpty()) {
                RadioFrequencyManager.get().updateTransmitterPlayback(f_58858_, url, startTime);
                tornezo.network.RadioNetwork.broadcastTransmitterSync(this);
            }
        }
    }

    /**
     * Not an override, so unregistering happens only when other code calls this; m_7651_ below
     * only delegates to super.
     */
    public void onRemoved() {
        if (f_58857_ != null && !f_58857_.f_46443_) {
            RadioFrequencyManager.get().unregisterTransmitter(f_58858_);
        }
    }

    @Override
    public void m_7651_() {
        super.m_7651_();
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Restores the registration from saved state, reusing the saved startTime so the position
        // carries on. If the current slot has no url, playing is cleared instead. No sync is
        // broadcast here.
        if (f_58857_ != null && !f_58857_.f_46443_ && playing) {
            String url = getCurrentUrl();
            if (!url.isEmpty()) {
                RadioFrequencyManager.get().registerTransmitter(f_58858_, f_58857_, frequency, url, startTime);
                updateTransmitterMeta();
            } else {
                playing = false;
            }
        }
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Every field except lastTrackEndTime is written.
        tag.m_128365_("inventory", inventory.serializeNBT());
        tag.m_128350_("frequency", frequency);
        tag.m_128350_("volume", volume);
        tag.m_128379_("playing", playing);
        tag.m_128379_("repeat", repeat);
        tag.m_128356_("startTime", startTime);
        tag.m_128405_("currentIndex", currentIndex);
        tag.m_128359_("stationName", stationName);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("inventory")) {
            CompoundTag invTag = tag.m_128469_("inventory");
            // The size comes from the "Size" entry written by ItemStackHandler.serializeNBT.
            // Deserializing a smaller tag straight into this handler would resize it, so a
            // temporary handler of the saved size is filled and its stacks are copied into the
            // nine-slot one.
            int savedSize = invTag.m_128441_("Size") ? invTag.m_128451_("Size") : PLAYLIST_SIZE;
            if (savedSize < PLAYLIST_SIZE) {
                // Migrate: old block had fewer slots — load into temp, copy to inventory
                net.minecraftforge.items.ItemStackHandler oldInv = new net.minecraftforge.items.ItemStackHandler(savedSize);
                oldInv.deserializeNBT(invTag);
                for (int i = 0; i < savedSize; i++)
                    inventory.setStackInSlot(i, oldInv.getStackInSlot(i));
            } else {
                inventory.deserializeNBT(invTag);
            }
        }
        // Frequency, volume and station name fall back to the field defaults when absent; the
        // other keys are read without a presence check.
        frequency = tag.m_128441_("frequency") ? tag.m_128457_("frequency") : 88.0f;
        volume = tag.m_128441_("volume") ? tag.m_128457_("volume") : 1.0f;
        playing = tag.m_128471_("playing");
        repeat = tag.m_128471_("repeat");
        startTime = tag.m_128454_("startTime");
        currentIndex = tag.m_128451_("currentIndex");
        stationName = tag.m_128441_("stationName") ? tag.m_128461_("stationName") : "";
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag carries the full saved state, inventory included.
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        super.handleUpdateTag(tag);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // Also invalidates the item-handler LazyOptional, so holders of it see it as no longer
        // present.
        handler.invalidate();
    }

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // Every side gets the same nine-slot handler.
        if (cap == ForgeCapabilities.ITEM_HANDLER) return handler.cast();
        return super.getCapability(cap, side);
    }
}
