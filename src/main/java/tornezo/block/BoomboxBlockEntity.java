/*
 * Holds a one-slot cassette inventory and the playback state (playing, repeat, volume, start time)
 * for a boombox. It writes that state to tags and reads it back, and sends it to clients. A client
 * that receives the state while playback is already running starts local audio itself. When the
 * cassette is taken out during playback on the server, the inventory's change hook clears the
 * state and broadcasts an empty-URL play packet to players tracking the chunk.
 */
package tornezo.block;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.PacketDistributor;

import tornezo.init.ModBlockEntities;
import tornezo.item.CassetteItem;
import tornezo.network.RadioNetwork;

public class BoomboxBlockEntity extends BlockEntity {

    /**
     * The single slot accepts only CassetteItem stacks. Each change marks the entity dirty first,
     * so the cleared playback fields below are saved too.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int slot, @Nonnull ItemStack stack) {
            return stack.m_41720_() instanceof CassetteItem;
        }
        @Override
        protected void onContentsChanged(int slot) {
            // The stop branch needs all of these to hold: playing is true, the slot is now empty,
            // f_58857_ is present and f_46443_ is false. Swapping one cassette for another without
            // emptying the slot does not stop playback.
            BoomboxBlockEntity.this.m_6596_();
            // If cassette was removed while playing, stop music on all clients
            if (playing && getStackInSlot(0).m_41619_() && f_58857_ != null && !f_58857_.f_46443_) {
                // Resetting startTime to 0 makes the saved state match the stop packet, which
                // carries 0 as its start time.
                playing = false;
                startTime = 0;
                if (f_58857_ instanceof ServerLevel serverLevel) {
                    RadioNetwork.CHANNEL.send(
                            PacketDistributor.TRACKING_CHUNK.with(() -> serverLevel.m_46745_(f_58858_)),
                            new RadioNetwork.S2CRadioPlay(f_58858_, "", 0));
                }
            }
        }
    };
    /**
     * Wraps the same inventory instance, so capability users and getInventory see one shared slot.
     */
    private final LazyOptional<ItemStackHandler> handler = LazyOptional.of(() -> inventory);

    private boolean playing = false;
    private boolean repeat = false;
    private float volume = 1.0f;
    private long startTime = 0;

    public BoomboxBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.BOOMBOX.get(), pos, state);
    }

    public ItemStackHandler getInventory()  { return inventory; }
    public boolean isPlaying()              { return playing; }
    public void setPlaying(boolean playing) { this.playing = playing; }
    public float getVolume()                { return volume; }
    public boolean isRepeat()               { return repeat; }
    public void setRepeat(boolean repeat)   { this.repeat = repeat; }
    /**
     * Clamps volume into the range 0 to 3. For example, 4.5 becomes 3 and -0.2 becomes 0.
     */
    public void setVolume(float volume)     { this.volume = Math.max(0f, Math.min(3f, volume)); }
    public long getStartTime()              { return startTime; }
    public void setStartTime(long startTime) { this.startTime = startTime; }

    /**
     * Returns "" when the slot is empty or holds something other than a CassetteItem.
     * handleUpdateTag relies on that empty string to skip starting audio.
     */
    public String getCassetteUrl() {
        ItemStack cassette = inventory.getStackInSlot(0);
        if (!cassette.m_41619_() && cassette.m_41720_() instanceof CassetteItem) return CassetteItem.getUrl(cassette);
        return "";
    }

    /**
     * Stores the slot under "inventory" beside the four playback fields. The read method below
     * uses the same keys.
     */
    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("inventory", inventory.serializeNBT());
        tag.m_128379_("playing", playing);
        tag.m_128379_("repeat", repeat);
        tag.m_128350_("volume", volume);
        tag.m_128356_("startTime", startTime);
    }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // The inventory is only replaced when its key exists, so a tag without it leaves the
        // current slot contents untouched.
        if (tag.m_128441_("inventory")) inventory.deserializeNBT(tag.m_128469_("inventory"));
        playing = tag.m_128471_("playing");
        repeat = tag.m_128471_("repeat");
        // Volume falls back to 1.0 when the key is missing and is not clamped here. The other
        // fields read as false or 0 when they are absent.
        volume = tag.m_128441_("volume") ? tag.m_128457_("volume") : 1.0f;
        startTime = tag.m_128454_("startTime");
    }

    /**
     * Fills the tag with the same fields the save method writes, so handleUpdateTag receives the
     * full playback state.
     */
    @Override public CompoundTag m_5995_() {
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }

    /**
     * For clients that receive this chunk AFTER startTime was set (e.g. walking into range mid-playback),
     * start streaming locally when playing=true but no audio is active yet.
     */
    @Override
    public void handleUpdateTag(CompoundTag tag) {
        super.handleUpdateTag(tag);
        String url = getCassetteUrl();
        // The isPlaying check stops an update from restarting a stream that is already running at
        // this position. The stored startTime is passed to play, and volume and repeat are applied
        // after the stream starts.
        if (f_58857_ != null && f_58857_.f_46443_ && playing && !url.isEmpty()
                && !tornezo.audio.RadioAudioManager.isPlaying(f_58858_)) {
            tornezo.audio.RadioAudioManager.play(f_58858_, url, startTime);
            tornezo.audio.RadioAudioManager.setVolume(f_58858_, volume);
            tornezo.audio.RadioAudioManager.setRepeat(f_58858_, repeat);
        }
    }

    @Override public void m_7651_() {
        // Stops this position's audio on the f_46443_ side before the entity goes away, so no
        // stream keeps playing with nothing behind it.
        if (f_58857_ != null && f_58857_.f_46443_) tornezo.audio.RadioAudioManager.stop(f_58858_);
        super.m_7651_();
    }

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // Returns the slot for the item-handler capability from any side, including a null side.
        if (cap == ForgeCapabilities.ITEM_HANDLER) return handler.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() { super.invalidateCaps(); handler.invalidate(); }
}
