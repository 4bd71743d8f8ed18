/*
 * Plays a single cassette in response to redstone. The server decides when to start or stop and
 * sends packets through RadioNetwork.CHANNEL to clients tracking the block's chunk.
 * onRedstoneChanged turns powered or unpowered calls into rising and falling edges using the saved
 * wasPowered flag, and the mode decides what an edge does. onClientTrackEnd, matched against
 * startTime, ends a play and may start a queued or repeated one. On the client, handleUpdateTag
 * starts local audio through RadioAudioManager when the synced state says playing, and m_7651_
 * stops it. State is saved to a CompoundTag and also sent as the update tag.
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

import tornezo.audio.RadioAudioManager;
import tornezo.init.ModBlockEntities;
import tornezo.item.CassetteItem;
import tornezo.network.RadioNetwork;

public class RedstoneDynamicBlockEntity extends BlockEntity {

    // ── Modes ──────────────────────────────────────────────────────────────
    public static final int MODE_REPEAT         = 0; // continuous loop while powered
    /**
     * Modes are saved as plain ints, and setMode only accepts 0 to 4, the range these constants
     * cover.
     */
    public static final int MODE_RS_STANDARD    = 1; // play once per rising edge
    public static final int MODE_RS_QUEUE       = 2; // rising edges queue up
    public static final int MODE_RS_OVERRIDE    = 3; // rising edges interrupt current track
    public static final int MODE_RS_TOGGLE      = 4; // rising edge starts, next rising edge stops

    // ── Distance multiplier ────────────────────────────────────────────────
    public static final float DISTANCE_MULTIPLIER = 1.75f;

    // ── State ──────────────────────────────────────────────────────────────
    private final ItemStackHandler inventory = new ItemStackHandler(1) {
        @Override public boolean isItemValid(int slot, @Nonnull ItemStack stack) {
            return stack.m_41720_() instanceof CassetteItem;
        }
        @Override protected void onContentsChanged(int slot) {
            m_6596_();
            // Taking the cassette out during playback stops it for tracking clients; this happens
            // only when f_58857_ is set and its f_46443_ flag is false.
            if (playing && getStackInSlot(0).m_41619_() && f_58857_ != null && !f_58857_.f_46443_) stopPlaying();
        }
    };

    private final LazyOptional<ItemStackHandler> handler = LazyOptional.of(() -> inventory);

    private int mode = MODE_RS_STANDARD;
    private boolean playing = false;
    private float volume = 1.0f;
    private long startTime = 0;
    private int queuedCount = 0;        // MODE_RS_QUEUE: pending plays after current ends
    /**
     * Saved with the block, so a block saved powered and reloaded while still powered sees no new
     * rising edge.
     */
    private boolean wasPowered = false; // edge detection

    public RedstoneDynamicBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.REDSTONE_DYNAMIC.get(), pos, state);
    }

    // ── Getters ────────────────────────────────────────────────────────────
    public ItemStackHandler getInventory() { return inventory; }
    public boolean isPlaying()             { return playing; }
    public float   getVolume()             { return volume; }
    /**
     * The clamped value reaches clients only through the volume packet sent on the next start.
     */
    public void    setVolume(float volume) { this.volume = Math.max(0f, Math.min(3f, volume)); }
    public int     getMode()               { return mode; }
    public long    getStartTime()          { return startTime; }
    public int     getQueuedCount()        { return queuedCount; }

    public String getCassetteUrl() {
        ItemStack cassette = inventory.getStackInSlot(0);
        if (!cassette.m_41619_() && cassette.m_41720_() instanceof CassetteItem)
            return CassetteItem.getUrl(cassette);
        return "";
    }

    // ── Mode control ───────────────────────────────────────────────────────
    public void setMode(int newMode) {
        // Values outside 0 to 4 are ignored; any accepted switch discards queued plays.
        if (newMode < 0 || newMode > 4) return;
        int oldMode = this.mode;
        this.mode = newMode;
        this.queuedCount = 0;
        m_6596_();
        // On the client, or without f_58857_, only the mode and queue reset are kept.
        if (f_58857_ == null || f_58857_.f_46443_) return;
        // Switched away from Repeat → stop continuous loop
        if (oldMode == MODE_REPEAT && newMode != MODE_REPEAT) stopPlaying();
        // Switched to Repeat while already powered → start immediately
        else if (newMode == MODE_REPEAT && wasPowered) startPlayingWithRepeat();
    }

    // ── Redstone input ─────────────────────────────────────────────────────
    // Server-side only; powered = true, unpowered = false
    public void onRedstoneChanged(boolean powered) {
        if (f_58857_ == null || f_58857_.f_46443_) return;

        // With wasPowered false, a powered call is a rising edge; a second powered call is neither
        // edge, so it changes nothing.
        boolean rising  = powered && !wasPowered;
        boolean falling = !powered && wasPowered;
        wasPowered = powered;
        if (rising || falling) m_6596_();

        // In repeat mode the power level drives playback directly: on while powered, off when
        // power drops.
        if (mode == MODE_REPEAT) {
            if (rising)       startPlayingWithRepeat();
            else if (falling) stopPlaying();
            return;
        }

        if (!rising) return; // All other modes only react to rising edges

        switch (mode) {
            case MODE_RS_STANDARD:
                if (!playing) startPlaying();
                // else: ignore — already playing
                break;
            // Three pulses during one track leave queuedCount at 3, giving three more plays after
            // it ends.
            case MODE_RS_QUEUE:
                if (!playing) startPlaying();
                else queuedCount++;
                break;
            // startPlaying sets a fresh startTime, so a late end report for the interrupted play
            // fails the match in onClientTrackEnd.
            case MODE_RS_OVERRIDE:
                // Restart from the beginning, even if already playing
                startPlaying();
                break;
            case MODE_RS_TOGGLE:
                if (playing) stopPlaying();
                else startPlaying();
                break;
        }
        // Marked as changed even when the edge was ignored, as in standard mode while playing.
        m_6596_();
    }

    // ── Client callbacks ───────────────────────────────────────────────────
    // Called when a client reports the track end.
    // reportedStartTime filters stale reports (from a previous track start).
    public void onClientTrackEnd(long reportedStartTime) {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        // A report carrying the startTime of an earlier play, for example one interrupted by
        // override mode, no longer matches and is ignored.
        if (reportedStartTime != startTime) return; // stale
        if (!playing) return;

        // Playing is cleared before the follow-up start, so if the cassette has no url the block
        // stays stopped; no stop packet is sent in that case.
        playing = false;
        startTime = 0;

        if (mode == MODE_RS_QUEUE && queuedCount > 0) {
            queuedCount--;
            startPlaying();
        } else if (mode == MODE_REPEAT) {
            startPlayingWithRepeat();
        }

        m_6596_();
    }

    // ── Internal play helpers ──────────────────────────────────────────────
    private void startPlaying() {
        String url = getCassetteUrl();
        if (url.isEmpty()) return;

        if (f_58857_ != null && !f_58857_.f_46443_) {
            // All packets below carry this same startTime, so clients can work out the same
            // playback position.
            playing = true;
            startTime = System.currentTimeMillis();

            // The cast is reached only after the f_46443_ check above.
            ServerLevel sl = (ServerLevel) f_58857_;

            // 1. Start playback
            RadioNetwork.CHANNEL.send(PacketDistributor.TRACKING_CHUNK.with(() -> sl.m_46745_(f_58858_)),
                    new RadioNetwork.S2CRadioPlay(f_58858_, url, startTime));

            // 2. Volume
            RadioNetwork.CHANNEL.send(PacketDistributor.TRACKING_CHUNK.with(() -> sl.m_46745_(f_58858_)),
                    new RadioNetwork.S2CRadioVolume(f_58858_, volume));

            // 3. Repeat flag (off)
            RadioNetwork.CHANNEL.send(PacketDistributor.TRACKING_CHUNK.with(() -> sl.m_46745_(f_58858_)),
                    new RadioNetwork.S2CBoomboxRepeat(true, f_58858_, 0, false));

            // 4. Distance multiplier
            RadioNetwork.CHANNEL.send(PacketDistributor.TRACKING_CHUNK.with(() -> sl.m_46745_(f_58858_)),
                    new RadioNetwork.S2CDynamicInit(f_58858_, DISTANCE_MULTIPLIER, true, startTime));
            m_6596_();
        }
    }

    /**
     * Matches startPlaying except that the repeat packet's last argument is true; it is used for
     * MODE_REPEAT starts from edges, mode switches and track ends.
     */
    private void startPlayingWithRepeat() {
        String url = getCassetteUrl();
        if (url.isEmpty()) return;

        if (f_58857_ != null && !f_58857_.f_46443_) {
            playing = true;
            startTime = System.currentTimeMillis();

            ServerLevel sl = (ServerLevel) f_58857_;

            RadioNetwork.CHANNEL.send(PacketDistributor.TRACKING_CHUNK.with(() -> sl.m_46745_(f_58858_)),
                    new RadioNetwork.S2CRadioPlay(f_58858_, url, startTime));
            RadioNetwork.CHANNEL.send(PacketDistributor.TRACKING_CHUNK.with(() -> sl.m_46745_(f_58858_)),
                    new RadioNetwork.S2CRadioVolume(f_58858_, volume));

            RadioNetwork.CHANNEL.send(PacketDistributor.TRACKING_CHUNK.with(() -> sl.m_46745_(f_58858_)),
                    new RadioNetwork.S2CBoomboxRepeat(true, f_58858_, 0, true));

            RadioNetwork.CHANNEL.send(PacketDistributor.TRACKING_CHUNK.with(() -> sl.m_46745_(f_58858_)),
                    new RadioNetwork.S2CDynamicInit(f_58858_, DISTANCE_MULTIPLIER, true, startTime));
            m_6596_();
        }
    }

    // ── Stop ───────────────────────────────────────────────────────────────
    public void stopPlaying() {
        if (f_58857_ == null || f_58857_.f_46443_) return;
        playing = false;
        startTime = 0;
        // Clearing the queue drops any pending plays of queue mode.
        queuedCount = 0;
        // An empty URL stops playback on tracking clients
        ServerLevel sl = (ServerLevel) f_58857_;
        RadioNetwork.CHANNEL.send(PacketDistributor.TRACKING_CHUNK.with(() -> sl.m_46745_(f_58858_)),
                new RadioNetwork.S2CRadioPlay(f_58858_, "", 0L));
        m_6596_();
    }

    // ── NBT ────────────────────────────────────────────────────────────────
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Every field is written, wasPowered included, so edge detection carries over a reload.
        tag.m_128365_("inventory", inventory.serializeNBT());
        tag.m_128405_("mode", mode);
        tag.m_128379_("playing", playing);
        tag.m_128350_("volume", volume);
        tag.m_128356_("startTime", startTime);
        tag.m_128405_("queuedCount", queuedCount);
        tag.m_128379_("wasPowered", wasPowered);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        if (tag.m_128441_("inventory")) inventory.deserializeNBT(tag.m_128469_("inventory"));
        // Mode and the other ints and flags are read without a presence check; only volume falls
        // back to its default.
        mode        = tag.m_128451_("mode");
        playing     = tag.m_128471_("playing");
        volume      = tag.m_128441_("volume") ? tag.m_128457_("volume") : 1.0f;
        startTime   = tag.m_128454_("startTime");
        queuedCount = tag.m_128451_("queuedCount");
        wasPowered  = tag.m_128471_("wasPowered");
    }

    @Override
    public CompoundTag m_5995_() {
        // The update tag holds the full state, which handleUpdateTag needs to read playing,
        // startTime, mode and the cassette.
        CompoundTag tag = super.m_5995_();
        m_183515_(tag);
        return tag;
    }

    @Override
    public void handleUpdateTag(CompoundTag tag) {
        // The super call loads the tag first, so the checks below see the server's values.
        super.handleUpdateTag(tag);
        // On client: if playing, ensure audio is running
        if (f_58857_ != null && f_58857_.f_46443_ && playing) {
            String url = getCassetteUrl();
            // Skips when RadioAudioManager already reports audio at this position, so repeated
            // update tags do not restart the track; a new start uses the server's startTime and
            // mirrors repeat mode.
            if (!url.isEmpty() && !tornezo.audio.RadioAudioManager.isPlaying(f_58858_)) {
                tornezo.audio.RadioAudioManager.playDynamic(f_58858_, url, startTime, volume, DISTANCE_MULTIPLIER);
                tornezo.audio.RadioAudioManager.configureDynamic(f_58858_, DISTANCE_MULTIPLIER, true, startTime);
                tornezo.audio.RadioAudioManager.setRepeat(f_58858_, mode == MODE_REPEAT);
            }
        }
    }

    @Override
    public void m_7651_() {
        // Only the client has local audio to stop; on the server this just delegates.
        if (f_58857_ != null && f_58857_.f_46443_)
            tornezo.audio.RadioAudioManager.stop(f_58858_);
        super.m_7651_();
    }

    /**
     * Also invalidates the item-handler LazyOptional so outside holders see it as gone.
     */
    @Override
    public void invalidateCaps() { super.invalidateCaps(); handler.invalidate(); }

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // Every side gets the same single-slot handler.
        if (cap == ForgeCapabilities.ITEM_HANDLER) return handler.cast();
        return super.getCapability(cap, side);
    }
}
