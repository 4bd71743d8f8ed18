/*
 * Defines the mod's single Forge SimpleChannel, every packet that travels on it, and the server
 * routines that push radio state to clients. Client-to-server (C2S) handlers check the sender and
 * the target block, update a block entity or the NBT of a held item, and then send the change back
 * out as server-to-client (S2C) packets that drive RadioAudioManager on each client. Each packet
 * class pairs a static encode and decode that must agree on field order with a handle that queues
 * its work and marks the packet handled. tickRadioReceivers compares each receiver's last-sent
 * state with current coverage, so packets go out only when something changed. register has to run
 * before anything is sent, because CHANNEL stays null until then.
 */
package tornezo.network;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import tornezo.audio.AudioFileStorage;
import tornezo.audio.RadioAudioManager;
import tornezo.block.BoomboxBlock;
import tornezo.block.BoomboxBlockEntity;
import tornezo.block.CassetteRecorderBlock;
import tornezo.block.CassetteRecorderBlockEntity;
import tornezo.block.RadioBlock;
import tornezo.block.RadioBlockEntity;
import tornezo.block.RedstoneDynamicBlock;
import tornezo.item.BoomboxItem;
import tornezo.item.CassetteItem;

public class RadioNetwork {
    /**
     * Protocol version string. In register, both acceptance predicates compare the remote side's
     * version to this value with equals, so a client and a server with different values refuse
     * each other. Message ids are handed out by position in register, so any reordering, insertion
     * or removal of a registration changes the wire ids and needs this value to change as well.
     */
    private static final String VERSION = "5";
    /**
     * Null until register assigns it. Every send in this file goes through it, including the
     * track-end callbacks that clients install and the per-tick pushes, so register must come
     * first.
     */
    public static SimpleChannel CHANNEL;
    /**
     * Entity ids of players whose held boombox was started by C2SBoomboxItemPlay.
     * checkBoomboxPlayers removes ids whose player is offline or no longer has a playing boombox,
     * and sends the matching stop. It is a concurrent key set, so that loop can remove through its
     * iterator while handlers add or remove entries.
     */
    public static final Set<Integer> BOOMBOX_ENTITY_PLAYERS = ConcurrentHashMap.newKeySet();

    /**
     * Registers every message type. No direction argument is given, so the C2S and S2C prefixes
     * are naming only. Both sides must run this same sequence, because each message's wire id is
     * its position in the list.
     */
    public static void register() {
        CHANNEL = NetworkRegistry.newSimpleChannel(
                new ResourceLocation("glaidens_radio_mod", "main"),
                () -> VERSION, VERSION::equals, VERSION::equals
        );

        // id++ hands out the current value and then increments, so C2SRadioPlay gets 0,
        // S2CRadioPlay gets 1, C2SRadioSeek gets 2, and so on down to S2CTuneBurst as the last id.
        int id = 0;
        CHANNEL.registerMessage(id++, C2SRadioPlay.class, C2SRadioPlay::encode, C2SRadioPlay::decode, C2SRadioPlay::handle);
        CHANNEL.registerMessage(id++, S2CRadioPlay.class, S2CRadioPlay::encode, S2CRadioPlay::decode, S2CRadioPlay::handle);
        CHANNEL.registerMessage(id++, C2SRadioSeek.class, C2SRadioSeek::encode, C2SRadioSeek::decode, C2SRadioSeek::handle);
        CHANNEL.registerMessage(id++, S2CRadioSeek.class, S2CRadioSeek::encode, S2CRadioSeek::decode, S2CRadioSeek::handle);
        CHANNEL.registerMessage(id++, C2SRadioVolume.class, C2SRadioVolume::encode, C2SRadioVolume::decode, C2SRadioVolume::handle);
        CHANNEL.registerMessage(id++, S2CRadioVolume.class, S2CRadioVolume::encode, S2CRadioVolume::decode, S2CRadioVolume::handle);
        CHANNEL.registerMessage(id++, C2SCassetteRecord.class, C2SCassetteRecord::encode, C2SCassetteRecord::decode, C2SCassetteRecord::handle);
        CHANNEL.registerMessage(id++, C2SBoomboxBlockPlay.class, C2SBoomboxBlockPlay::encode, C2SBoomboxBlockPlay::decode, C2SBoomboxBlockPlay::handle);
        CHANNEL.registerMessage(id++, C2SBoomboxBlockVolume.class, C2SBoomboxBlockVolume::encode, C2SBoomboxBlockVolume::decode, C2SBoomboxBlockVolume::handle);
        CHANNEL.registerMessage(id++, C2SBoomboxBlockSeek.class, C2SBoomboxBlockSeek::encode, C2SBoomboxBlockSeek::decode, C2SBoomboxBlockSeek::handle);
        CHANNEL.registerMessage(id++, C2SBoomboxItemVolume.class, C2SBoomboxItemVolume::encode, C2SBoomboxItemVolume::decode, C2SBoomboxItemVolume::handle);
        CHANNEL.registerMessage(id++, C2SBoomboxItemPlay.class, C2SBoomboxItemPlay::encode, C2SBoomboxItemPlay::decode, C2SBoomboxItemPlay::handle);
        CHANNEL.registerMessage(id++, S2CBoomboxEntityPlay.class, S2CBoomboxEntityPlay::encode, S2CBoomboxEntityPlay::decode, S2CBoomboxEntityPlay::handle);
        CHANNEL.registerMessage(id++, S2CBoomboxEntityVolume.class, S2CBoomboxEntityVolume::encode, S2CBoomboxEntityVolume::decode, S2CBoomboxEntityVolume::handle);
        CHANNEL.registerMessage(id++, C2SBoomboxItemSeek.class, C2SBoomboxItemSeek::encode, C2SBoomboxItemSeek::decode, C2SBoomboxItemSeek::handle);
        CHANNEL.registerMessage(id++, S2CBoomboxEntitySeek.class, S2CBoomboxEntitySeek::encode, S2CBoomboxEntitySeek::decode, S2CBoomboxEntitySeek::handle);
        CHANNEL.registerMessage(id++, S2CBoomboxEntityPause.class, S2CBoomboxEntityPause::encode, S2CBoomboxEntityPause::decode, S2CBoomboxEntityPause::handle);
        // pause/resume packets for regular radio
        CHANNEL.registerMessage(id++, S2CRadioPause.class, S2CRadioPause::encode, S2CRadioPause::decode, S2CRadioPause::handle);
        // repeat toggle packets for Boombox
        CHANNEL.registerMessage(id++, C2SBoomboxRepeat.class, C2SBoomboxRepeat::encode, C2SBoomboxRepeat::decode, C2SBoomboxRepeat::handle);
        CHANNEL.registerMessage(id++, S2CBoomboxRepeat.class, S2CBoomboxRepeat::encode, S2CBoomboxRepeat::decode, S2CBoomboxRepeat::handle);

        // Audio file upload packets
        CHANNEL.registerMessage(id++, C2SAudioUpload.class, C2SAudioUpload::encode,
                C2SAudioUpload::decode, C2SAudioUpload::handle);

        // Audio file request + response (client requests file from server for playback)
        CHANNEL.registerMessage(id++, C2SAudioFileRequest.class, C2SAudioFileRequest::encode,
                C2SAudioFileRequest::decode, C2SAudioFileRequest::handle);
        CHANNEL.registerMessage(id++, S2CAudioFileResponse.class, S2CAudioFileResponse::encode,
                S2CAudioFileResponse::decode, S2CAudioFileResponse::handle);

        // Redstone Dynamic packets
        CHANNEL.registerMessage(id++, C2SDynamicMode.class, C2SDynamicMode::encode,
                C2SDynamicMode::decode, C2SDynamicMode::handle);
        CHANNEL.registerMessage(id++, C2SDynamicVolume.class, C2SDynamicVolume::encode,
                C2SDynamicVolume::decode, C2SDynamicVolume::handle);
        CHANNEL.registerMessage(id++, C2STrackEndReport.class, C2STrackEndReport::encode,
                C2STrackEndReport::decode, C2STrackEndReport::handle);
        CHANNEL.registerMessage(id++, S2CDynamicInit.class, S2CDynamicInit::encode,
                S2CDynamicInit::decode, S2CDynamicInit::handle);
        CHANNEL.registerMessage(id++, C2STransmitterPlay.class, C2STransmitterPlay::encode,
                C2STransmitterPlay::decode, C2STransmitterPlay::handle);
        CHANNEL.registerMessage(id++, C2STransmitterFreq.class, C2STransmitterFreq::encode,
                C2STransmitterFreq::decode, C2STransmitterFreq::handle);
        CHANNEL.registerMessage(id++, C2STransmitterVolume.class, C2STransmitterVolume::encode,
                C2STransmitterVolume::decode, C2STransmitterVolume::handle);
        CHANNEL.registerMessage(id++, C2STransmitterRepeat.class, C2STransmitterRepeat::encode,
                C2STransmitterRepeat::decode, C2STransmitterRepeat::handle);
        CHANNEL.registerMessage(id++, C2STransmitterSkip.class, C2STransmitterSkip::encode,
                C2STransmitterSkip::decode, C2STransmitterSkip::handle);
        CHANNEL.registerMessage(id++, C2SOpenPlaylist.class, C2SOpenPlaylist::encode,
                C2SOpenPlaylist::decode, C2SOpenPlaylist::handle);
        CHANNEL.registerMessage(id++, C2STransmitterTrackEnd.class, C2STransmitterTrackEnd::encode,
                C2STransmitterTrackEnd::decode, C2STransmitterTrackEnd::handle);
        CHANNEL.registerMessage(id++, C2SReceiverFreq.class, C2SReceiverFreq::encode,
                C2SReceiverFreq::decode, C2SReceiverFreq::handle);
        CHANNEL.registerMessage(id++, C2SReceiverVolume.class, C2SReceiverVolume::encode,
                C2SReceiverVolume::decode, C2SReceiverVolume::handle);
        CHANNEL.registerMessage(id++, C2STowerFreq.class, C2STowerFreq::encode,
                C2STowerFreq::decode, C2STowerFreq::handle);
        CHANNEL.registerMessage(id++, S2CRadioSignal.class, S2CRadioSignal::encode,
                S2CRadioSignal::decode, S2CRadioSignal::handle);
        CHANNEL.registerMessage(id++, S2CRadioSignalStop.class, S2CRadioSignalStop::encode,
                S2CRadioSignalStop::decode, S2CRadioSignalStop::handle);
        CHANNEL.registerMessage(id++, S2CPlayerRadioSignal.class, S2CPlayerRadioSignal::encode,
                S2CPlayerRadioSignal::decode, S2CPlayerRadioSignal::handle);
        CHANNEL.registerMessage(id++, S2CPlayerRadioSignalStop.class, S2CPlayerRadioSignalStop::encode,
                S2CPlayerRadioSignalStop::decode, S2CPlayerRadioSignalStop::handle);
        CHANNEL.registerMessage(id++, C2SPlayerReceiverFreq.class, C2SPlayerReceiverFreq::encode,
                C2SPlayerReceiverFreq::decode, C2SPlayerReceiverFreq::handle);
        CHANNEL.registerMessage(id++, C2SPlayerReceiverVolume.class, C2SPlayerReceiverVolume::encode,
                C2SPlayerReceiverVolume::decode, C2SPlayerReceiverVolume::handle);
        CHANNEL.registerMessage(id++, C2SPlayerReceiverToggle.class, C2SPlayerReceiverToggle::encode,
                C2SPlayerReceiverToggle::decode, C2SPlayerReceiverToggle::handle);
        CHANNEL.registerMessage(id++, S2CTransmitterSync.class, S2CTransmitterSync::encode,
                S2CTransmitterSync::decode, S2CTransmitterSync::handle);
        CHANNEL.registerMessage(id++, C2STransmitterSeek.class, C2STransmitterSeek::encode,
                C2STransmitterSeek::decode, C2STransmitterSeek::handle);
        CHANNEL.registerMessage(id++, C2SReceiverToggle.class, C2SReceiverToggle::encode,
                C2SReceiverToggle::decode, C2SReceiverToggle::handle);
        CHANNEL.registerMessage(id++, S2CReceiverNoise.class, S2CReceiverNoise::encode,
                S2CReceiverNoise::decode, S2CReceiverNoise::handle);
        CHANNEL.registerMessage(id++, S2CPlayerReceiverNoise.class, S2CPlayerReceiverNoise::encode,
                S2CPlayerReceiverNoise::decode, S2CPlayerReceiverNoise::handle);
        CHANNEL.registerMessage(id++, C2SStationName.class, C2SStationName::encode,
                C2SStationName::decode, C2SStationName::handle);
        CHANNEL.registerMessage(id++, S2CRadioInfo.class, S2CRadioInfo::encode,
                S2CRadioInfo::decode, S2CRadioInfo::handle);
        CHANNEL.registerMessage(id++, S2CPlayerRadioInfo.class, S2CPlayerRadioInfo::encode,
                S2CPlayerRadioInfo::decode, S2CPlayerRadioInfo::handle);
        CHANNEL.registerMessage(id++, C2SOpenTransmitter.class, C2SOpenTransmitter::encode,
                C2SOpenTransmitter::decode, C2SOpenTransmitter::handle);
        CHANNEL.registerMessage(id++, S2CRadioConnectedPulse.class, S2CRadioConnectedPulse::encode,
                S2CRadioConnectedPulse::decode, S2CRadioConnectedPulse::handle);
        CHANNEL.registerMessage(id++, S2CPlayerRadioQuality.class, S2CPlayerRadioQuality::encode,
                S2CPlayerRadioQuality::decode, S2CPlayerRadioQuality::handle);
        CHANNEL.registerMessage(id++, S2CCommandPlayBlock.class, S2CCommandPlayBlock::encode,
                S2CCommandPlayBlock::decode, S2CCommandPlayBlock::handle);
        CHANNEL.registerMessage(id++, S2CCommandPlayGlobal.class, S2CCommandPlayGlobal::encode,
                S2CCommandPlayGlobal::decode, S2CCommandPlayGlobal::handle);
        CHANNEL.registerMessage(id++, S2CCommandStopAll.class, S2CCommandStopAll::encode,
                S2CCommandStopAll::decode, S2CCommandStopAll::handle);
        CHANNEL.registerMessage(id++, S2CScannerData.class, S2CScannerData::encode,
                S2CScannerData::decode, S2CScannerData::handle);
        // Static burst played when a receiver is retuned
        CHANNEL.registerMessage(id++, S2CTuneBurst.class, S2CTuneBurst::encode,
                S2CTuneBurst::decode, S2CTuneBurst::handle);
    }

    // === Validation / broadcast helpers ===

    private static boolean validateRadio(ServerPlayer player, BlockPos pos) {
        // Guard used by every radio handler. It returns false for a null sender, which is what
        // getSender yields on the client side. Otherwise it is true only when the block at pos in
        // the sender's own ServerLevel is a RadioBlock, so a position is always looked up in the
        // dimension the sender is in.
        return player != null && player.m_284548_().m_8055_(pos).m_60734_() instanceof RadioBlock;
    }

    private static boolean validateRecorder(ServerPlayer player, BlockPos pos) {
        // Same guard as validateRadio, but it requires a CassetteRecorderBlock at pos.
        return player != null && player.m_284548_().m_8055_(pos).m_60734_() instanceof CassetteRecorderBlock;
    }

    private static boolean validateBoombox(ServerPlayer player, BlockPos pos) {
        // Same guard as validateRadio, but it requires a BoomboxBlock at pos. C2SBoomboxRepeat
        // uses it only in block mode.
        return player != null && player.m_284548_().m_8055_(pos).m_60734_() instanceof BoomboxBlock;
    }

    private static boolean validateDynamic(ServerPlayer player, BlockPos pos) {
        // Same guard as validateRadio, but it requires a RedstoneDynamicBlock at pos.
        return player != null && player.m_284548_().m_8055_(pos).m_60734_() instanceof RedstoneDynamicBlock;
    }

    // Sends to every client tracking the chunk at pos
    private static void broadcast(ServerLevel level, BlockPos pos, Object msg) {
        // Used after each server-side state change, so every client tracking that chunk applies
        // the same update through the matching S2C handler. That includes the requesting client
        // when it tracks the chunk; the requester gets no separate reply.
        CHANNEL.send(PacketDistributor.TRACKING_CHUNK.with(() -> level.m_46745_(pos)), msg);
    }

    // === Radio Play Packets ===

    public static class C2SRadioPlay {
        /**
         * Client request to start or stop a RadioBlock. An empty url means stop; any other url is
         * a new stream anchored at the server's current time.
         */
        public final BlockPos pos;
        public final String url;

        public C2SRadioPlay(BlockPos pos, String url) { this.pos = pos; this.url = url; }

        /**
         * On the wire pos comes first and url second. decode reads them in that order, relying on
         * Java evaluating constructor arguments left to right.
         */
        public static void encode(C2SRadioPlay m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.m_130070_(m.url); }
        /**
         * If a field is ever added, it has to be appended in encode and read at the same position
         * here, or every later field shifts.
         */
        public static C2SRadioPlay decode(FriendlyByteBuf b) { return new C2SRadioPlay(b.m_130135_(), b.m_130277_()); }

        /**
         * The state change runs inside enqueueWork so it happens on the main thread, not the
         * network thread. setPacketHandled is called straight after queuing, before the lambda has
         * run, and every handler in this file follows that same pattern.
         */
        public static void handle(C2SRadioPlay m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (!validateRadio(player, m.pos)) return;
                ServerLevel level = player.m_284548_();
                // An empty url stores start time 0 and playing false, so the block entity records
                // a stop. Any other url takes the server's wall-clock milliseconds. The same value
                // is stored on the block entity and sent in S2CRadioPlay, so the server and the
                // clients share one anchor.
                long startTime = m.url.isEmpty() ? 0 : System.currentTimeMillis();
                BlockEntity be = level.m_7702_(m.pos);
                if (be instanceof RadioBlockEntity rbe) {
                    // url, playing and start time are all set before m_6596_ is called on the
                    // block entity, so that call sees the complete new state.
                    rbe.setUrl(m.url); rbe.setPlaying(!m.url.isEmpty()); rbe.setStartTime(startTime); rbe.m_6596_();
                }
                // The broadcast sits outside the if, so clients are told to play or stop even when
                // pos holds no RadioBlockEntity and nothing was stored.
                broadcast(level, m.pos, new S2CRadioPlay(m.pos, m.url, startTime));
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Play or stop instruction shared by radios and block boomboxes. C2SRadioPlay and
     * C2SBoomboxBlockPlay both send it.
     */
    public static class S2CRadioPlay {
        public final BlockPos pos;
        public final String url;
        public final long startTime;

        public S2CRadioPlay(BlockPos pos, String url, long startTime) { this.pos = pos; this.url = url; this.startTime = startTime; }

        public static void encode(S2CRadioPlay m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.m_130070_(m.url); b.writeLong(m.startTime); }
        public static S2CRadioPlay decode(FriendlyByteBuf b) { return new S2CRadioPlay(b.m_130135_(), b.m_130277_(), b.readLong()); }

        public static void handle(S2CRadioPlay m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                // An empty url is the stop signal; C2SRadioPlay and the stop branch of
                // C2SBoomboxBlockPlay both send it with start time 0. Any other url starts
                // playback with the server's startTime.
                if (m.url.isEmpty()) RadioAudioManager.stop(m.pos);
                else RadioAudioManager.play(m.pos, m.url, m.startTime);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // === Radio Seek ===

    public static class C2SRadioSeek {
        /**
         * timeMs is the target position in the track, in milliseconds from its beginning.
         */
        public final BlockPos pos;
        public final long timeMs;

        public C2SRadioSeek(BlockPos pos, long timeMs) { this.pos = pos; this.timeMs = timeMs; }

        public static void encode(C2SRadioSeek m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.writeLong(m.timeMs); }
        public static C2SRadioSeek decode(FriendlyByteBuf b) { return new C2SRadioSeek(b.m_130135_(), b.readLong()); }

        public static void handle(C2SRadioSeek m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (!validateRadio(player, m.pos)) return;
                ServerLevel level = player.m_284548_();
                BlockEntity be = level.m_7702_(m.pos);
                if (be instanceof RadioBlockEntity rbe) {
                    // The seek is stored by moving the start anchor back by timeMs, so that
                    // elapsed time (now minus startTime) equals timeMs at this moment. Example:
                    // seeking to 30,000 ms when the clock reads 1,000,000 stores 970,000.
                    rbe.setStartTime(System.currentTimeMillis() - m.timeMs); rbe.m_6596_();
                }
                // Clients get the raw offset, not the new anchor, and RadioAudioManager.seek
                // receives timeMs unchanged.
                broadcast(level, m.pos, new S2CRadioSeek(m.pos, m.timeMs));
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Seek broadcast shared by radios and block boomboxes; it carries the offset exactly as the
     * requesting client sent it.
     */
    public static class S2CRadioSeek {
        public final BlockPos pos;
        public final long timeMs;

        public S2CRadioSeek(BlockPos pos, long timeMs) { this.pos = pos; this.timeMs = timeMs; }

        public static void encode(S2CRadioSeek m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.writeLong(m.timeMs); }
        public static S2CRadioSeek decode(FriendlyByteBuf b) { return new S2CRadioSeek(b.m_130135_(), b.readLong()); }

        public static void handle(S2CRadioSeek m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> RadioAudioManager.seek(m.pos, m.timeMs));
            ctx.get().setPacketHandled(true);
        }
    }

    // === Radio Volume ===

    public static class C2SRadioVolume {
        /**
         * Volume for a RadioBlock, stored and rebroadcast exactly as received.
         */
        public final BlockPos pos;
        public final float volume;

        public C2SRadioVolume(BlockPos pos, float volume) { this.pos = pos; this.volume = volume; }

        public static void encode(C2SRadioVolume m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.writeFloat(m.volume); }
        public static C2SRadioVolume decode(FriendlyByteBuf b) { return new C2SRadioVolume(b.m_130135_(), b.readFloat()); }

        public static void handle(C2SRadioVolume m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (!validateRadio(player, m.pos)) return;
                ServerLevel level = player.m_284548_();
                BlockEntity be = level.m_7702_(m.pos);
                // The volume is stored before the broadcast. The broadcast below runs even when no
                // RadioBlockEntity was found.
                if (be instanceof RadioBlockEntity rbe) { rbe.setVolume(m.volume); rbe.m_6596_(); }
                broadcast(level, m.pos, new S2CRadioVolume(m.pos, m.volume));
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Volume update shared by radios, block boomboxes and redstone dynamic blocks. The client sees
     * only a position, so RadioAudioManager.setVolume applies it to whatever plays at pos.
     */
    public static class S2CRadioVolume {
        public final BlockPos pos;
        public final float volume;

        public S2CRadioVolume(BlockPos pos, float volume) { this.pos = pos; this.volume = volume; }

        public static void encode(S2CRadioVolume m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.writeFloat(m.volume); }
        public static S2CRadioVolume decode(FriendlyByteBuf b) { return new S2CRadioVolume(b.m_130135_(), b.readFloat()); }

        public static void handle(S2CRadioVolume m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> RadioAudioManager.setVolume(m.pos, m.volume));
            ctx.get().setPacketHandled(true);
        }
    }

    // === Radio Pause / Resume ===

    public static class S2CRadioPause {
        /**
         * Sent only by C2SBoomboxBlockPlay. paused true calls RadioAudioManager.pause and false
         * calls resume; no server-side field records the pause.
         */
        public final BlockPos pos;
        public final boolean paused;

        public S2CRadioPause(BlockPos pos, boolean paused) { this.pos = pos; this.paused = paused; }

        public static void encode(S2CRadioPause m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.writeBoolean(m.paused); }
        public static S2CRadioPause decode(FriendlyByteBuf b) { return new S2CRadioPause(b.m_130135_(), b.readBoolean()); }

        public static void handle(S2CRadioPause m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                if (m.paused) RadioAudioManager.pause(m.pos);
                else RadioAudioManager.resume(m.pos);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // === Cassette ===

    public static class C2SCassetteRecord {
        /**
         * Writes a url, and optionally a display name, onto the cassette in slot 0 of a cassette
         * recorder.
         */
        public final BlockPos pos;
        public final String url;
        public final String name;

        public C2SCassetteRecord(BlockPos pos, String url, String name) {
            this.pos = pos; this.url = url; this.name = name;
        }

        public static void encode(C2SCassetteRecord m, FriendlyByteBuf b) {
            b.m_130064_(m.pos); b.m_130070_(m.url); b.m_130070_(m.name);
        }
        public static C2SCassetteRecord decode(FriendlyByteBuf b) {
            return new C2SCassetteRecord(b.m_130135_(), b.m_130277_(), b.m_130277_());
        }

        public static void handle(C2SCassetteRecord m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (!validateRecorder(player, m.pos)) return;
                ServerLevel level = player.m_284548_();
                BlockEntity be = level.m_7702_(m.pos);
                if (be instanceof CassetteRecorderBlockEntity crbe) {
                    // Only slot 0 of the recorder inventory is consulted; other slots are never
                    // read here.
                    ItemStackHandler inv = crbe.getInventory();
                    ItemStack cassette = inv.getStackInSlot(0);
                    // Nothing is written when slot 0 is empty (m_41619_) or holds something other
                    // than a CassetteItem; the handler just returns.
                    if (cassette.m_41619_() || !(cassette.m_41720_() instanceof CassetteItem)) return;
                    CassetteItem.setUrl(cassette, m.url);
                    // An empty name leaves the cassette's current name alone. A non-empty name
                    // replaces it with a literal Component whose style is changed through
                    // m_131155_(false).
                    if (!m.name.isEmpty()) {
                        cassette.m_41714_(Component.m_237113_(m.name)
                                .m_130938_(s -> s.m_131155_(false)));
                    }
                    // m_6596_ is called on the recorder block entity after its slot-0 stack has
                    // been changed in place.
                    crbe.m_6596_();
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // === Boombox Block Play / Volume / Seek ===

    public static class C2SBoomboxBlockPlay {
        /**
         * Client control of a placed boombox. The cassette url comes from the block entity, not
         * from the packet, so the client only chooses an action.
         */
        public final BlockPos pos;
        public final int action; // 1=play, 2=pause, 3=resume, anything else=stop

        public C2SBoomboxBlockPlay(BlockPos pos, int action) { this.pos = pos; this.action = action; }

        public static void encode(C2SBoomboxBlockPlay m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.writeInt(m.action); }
        /**
         * action travels as a full int even though only 1 to 3 have a meaning; 0, negatives and
         * anything above 3 all take the stop branch.
         */
        public static C2SBoomboxBlockPlay decode(FriendlyByteBuf b) { return new C2SBoomboxBlockPlay(b.m_130135_(), b.readInt()); }

        public static void handle(C2SBoomboxBlockPlay m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (!validateBoombox(player, m.pos)) return;
                ServerLevel level = player.m_284548_();
                BlockEntity be = level.m_7702_(m.pos);
                // All four actions need a BoomboxBlockEntity at pos. If there is none, nothing is
                // sent at all, unlike the volume and seek handlers, which broadcast regardless.
                if (be instanceof BoomboxBlockEntity bbe) {
                    if (m.action == 1) {
                        String url = bbe.getCassetteUrl();
                        // Play with no cassette url ends the work here: no flag changes and no
                        // packet.
                        if (url.isEmpty()) return;
                        long startTime = System.currentTimeMillis();
                        bbe.setPlaying(true); bbe.setStartTime(startTime); bbe.m_6596_();
                        // Repeat is broadcast before play, so each client already has the block's
                        // repeat flag when playback starts. entityId 0 is only filler, because
                        // blockMode true routes by pos.
                        broadcast(level, m.pos, new S2CBoomboxRepeat(true, m.pos, 0, bbe.isRepeat()));
                        // Block boomboxes reuse the radio play packet, so clients treat a playing
                        // boombox block as a radio at pos.
                        broadcast(level, m.pos, new S2CRadioPlay(m.pos, url, startTime));
                    } else if (m.action == 2) {
                        // Pause and resume are only broadcast. playing and startTime on the block
                        // entity stay as they were, so on the server a resumed track keeps its
                        // original anchor.
                        broadcast(level, m.pos, new S2CRadioPause(m.pos, true));
                    } else if (m.action == 3) {
                        broadcast(level, m.pos, new S2CRadioPause(m.pos, false));
                    } else {
                        // Stop clears playing and zeroes the anchor, then sends an empty url,
                        // which the S2CRadioPlay handler turns into RadioAudioManager.stop.
                        bbe.setPlaying(false); bbe.setStartTime(0); bbe.m_6596_();
                        broadcast(level, m.pos, new S2CRadioPlay(m.pos, "", 0));
                    }
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Same flow as C2SRadioVolume, but guarded by validateBoombox and stored on
     * BoomboxBlockEntity. Clients receive the shared S2CRadioVolume.
     */
    public static class C2SBoomboxBlockVolume {
        public final BlockPos pos;
        public final float volume;

        public C2SBoomboxBlockVolume(BlockPos pos, float volume) { this.pos = pos; this.volume = volume; }

        public static void encode(C2SBoomboxBlockVolume m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.writeFloat(m.volume); }
        public static C2SBoomboxBlockVolume decode(FriendlyByteBuf b) { return new C2SBoomboxBlockVolume(b.m_130135_(), b.readFloat()); }

        public static void handle(C2SBoomboxBlockVolume m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (!validateBoombox(player, m.pos)) return;
                ServerLevel level = player.m_284548_();
                BlockEntity be = level.m_7702_(m.pos);
                if (be instanceof BoomboxBlockEntity bbe) { bbe.setVolume(m.volume); bbe.m_6596_(); }
                // This broadcast is outside the if, so it is sent even when no BoomboxBlockEntity
                // was found at pos.
                broadcast(level, m.pos, new S2CRadioVolume(m.pos, m.volume));
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Mirrors C2SRadioSeek: the stored anchor becomes now minus timeMs, and clients get
     * S2CRadioSeek with the raw offset.
     */
    public static class C2SBoomboxBlockSeek {
        public final BlockPos pos;
        public final long timeMs;

        public C2SBoomboxBlockSeek(BlockPos pos, long timeMs) { this.pos = pos; this.timeMs = timeMs; }

        public static void encode(C2SBoomboxBlockSeek m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.writeLong(m.timeMs); }
        public static C2SBoomboxBlockSeek decode(FriendlyByteBuf b) { return new C2SBoomboxBlockSeek(b.m_130135_(), b.readLong()); }

        public static void handle(C2SBoomboxBlockSeek m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (!validateBoombox(player, m.pos)) return;
                ServerLevel level = player.m_284548_();
                BlockEntity be = level.m_7702_(m.pos);
                if (be instanceof BoomboxBlockEntity bbe) {
                    bbe.setStartTime(System.currentTimeMillis() - m.timeMs); bbe.m_6596_();
                }
                broadcast(level, m.pos, new S2CRadioSeek(m.pos, m.timeMs));
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // === Boombox Item Volume / Play ===

    public static class C2SBoomboxItemVolume {
        /**
         * hand is an index into InteractionHand.values() and picks which held stack is treated as
         * the boombox.
         */
        public final int hand;
        public final float volume;

        public C2SBoomboxItemVolume(int hand, float volume) { this.hand = hand; this.volume = volume; }

        public static void encode(C2SBoomboxItemVolume m, FriendlyByteBuf b) {
            b.writeInt(m.hand); b.writeFloat(m.volume);
        }
        public static C2SBoomboxItemVolume decode(FriendlyByteBuf b) {
            return new C2SBoomboxItemVolume(b.readInt(), b.readFloat());
        }

        public static void handle(C2SBoomboxItemVolume m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                ItemStack boombox = player.m_21120_(InteractionHand.values()[m.hand]);
                // The volume is written under boombox_volume only when the chosen stack is a
                // BoomboxItem. C2SBoomboxItemPlay and onStartTracking read that key back.
                if (boombox.m_41720_() instanceof BoomboxItem)
                    boombox.m_41784_().m_128350_("boombox_volume", m.volume);
                // A held boombox plays from the player entity, so the packet goes to the player
                // and to everyone tracking them, keyed by the player's entity id. It is sent
                // whether or not the stack was a boombox.
                CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                        new S2CBoomboxEntityVolume(player.m_19879_(), m.volume));
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Uses the same action codes as C2SBoomboxBlockPlay. Here playing, paused, start time, volume
     * and repeat all live in the NBT of the stack in the named hand.
     */
    public static class C2SBoomboxItemPlay {
        public final int hand;
        public final int action;

        public C2SBoomboxItemPlay(int hand, int action) { this.hand = hand; this.action = action; }

        public static void encode(C2SBoomboxItemPlay m, FriendlyByteBuf b) { b.writeInt(m.hand); b.writeInt(m.action); }
        public static C2SBoomboxItemPlay decode(FriendlyByteBuf b) {
            return new C2SBoomboxItemPlay(b.readInt(), b.readInt());
        }

        public static void handle(C2SBoomboxItemPlay m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                // Only the hand named by the packet is checked; a boombox in the other hand or in
                // the inventory is not played by this packet.
                ItemStack boombox = player.m_21120_(InteractionHand.values()[m.hand]);
                if (!(boombox.m_41720_() instanceof BoomboxItem)) return;
                if (m.action == 1) {
                    // Other boomboxes in the inventory get their playing and paused flags cleared
                    // before the cassette check. They are cleared even when this boombox then
                    // turns out to have no url.
                    stopOtherBoomboxes(player, boombox);
                    String url = getCassetteUrlFromItem(boombox);
                    if (url.isEmpty()) return;
                    long startTime = System.currentTimeMillis();
                    // Volume falls back to 1.0 when m_41782_ is false or the stored value is 0 or
                    // less. Example: a boombox whose volume was never set reads 0 and plays at
                    // 1.0.
                    float vol = boombox.m_41782_() ? boombox.m_41783_().m_128457_("boombox_volume") : 0f;
                    if (vol <= 0) vol = 1.0f;
                    // State is written to the stack before any packet goes out. paused is reset so
                    // a fresh play does not start paused. startTime is saved so that
                    // onStartTracking can hand it to players who start tracking later.
                    boombox.m_41784_().m_128379_("boombox_playing", true);
                    boombox.m_41784_().m_128379_("boombox_paused", false);
                    boombox.m_41784_().m_128356_("boombox_startTime", startTime);
                    // Registers the player so checkBoomboxPlayers can send a stop once the player
                    // is gone or no flagged boombox with a url remains in the inventory.
                    BOOMBOX_ENTITY_PLAYERS.add(player.m_19879_());
                    // Repeat is sent before play, read from boombox_repeat. The fixed
                    // BlockPos.f_121853_ fills pos, which the client ignores because blockMode is
                    // false and routing is by entity id.
                    CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player), new S2CBoomboxRepeat(false,
                            BlockPos.f_121853_, player.m_19879_(), boombox.m_41783_().m_128471_("boombox_repeat")));
                    // Start time and volume travel with the play packet, so every receiving client
                    // anchors to the same server time.
                    CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                            new S2CBoomboxEntityPlay(player.m_19879_(), url, startTime, vol));
                } else if (m.action == 2) {
                    // Pause, resume and stop all return early unless the stack is flagged playing,
                    // so they do nothing on an idle boombox.
                    if (!boombox.m_41782_() || !boombox.m_41783_().m_128471_("boombox_playing")) return;
                    boombox.m_41783_().m_128379_("boombox_paused", true);
                    CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                            new S2CBoomboxEntityPause(player.m_19879_(), true));
                } else if (m.action == 3) {
                    if (!boombox.m_41782_() || !boombox.m_41783_().m_128471_("boombox_playing")) return;
                    boombox.m_41783_().m_128379_("boombox_paused", false);
                    CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                            new S2CBoomboxEntityPause(player.m_19879_(), false));
                } else {
                    if (!boombox.m_41782_() || !boombox.m_41783_().m_128471_("boombox_playing")) return;
                    // Stop clears both flags and removes the player from BOOMBOX_ENTITY_PLAYERS,
                    // so checkBoomboxPlayers will not send a second stop. It then sends an empty
                    // url, which the entity play handler treats as stop.
                    boombox.m_41784_().m_128379_("boombox_playing", false);
                    boombox.m_41784_().m_128379_("boombox_paused", false);
                    BOOMBOX_ENTITY_PLAYERS.remove(player.m_19879_());
                    CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                            new S2CBoomboxEntityPlay(player.m_19879_(), "", 0, 0));
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Walks every inventory slot and clears playing and paused on boombox stacks other than
     * current. The test is by reference, so an identical copy in another slot still counts as
     * another boombox. Only NBT changes here; this method sends no stop packet.
     */
    private static void stopOtherBoomboxes(ServerPlayer player, ItemStack current) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            var stack = player.m_150109_().m_8020_(i);
            if (stack != current && stack.m_41720_() instanceof BoomboxItem
                    && stack.m_41782_() && stack.m_41783_().m_128471_("boombox_playing")) {
                stack.m_41783_().m_128379_("boombox_playing", false);
                stack.m_41783_().m_128379_("boombox_paused", false);
            }
        }
    }

    // === Boombox Entity Play / Volume ===

    public static class S2CBoomboxEntityPlay {
        /**
         * Starts or stops boombox audio attached to an entity id. An empty url means stop, and
         * startTime and volume are then ignored.
         */
        public final int entityId;
        public final String url;
        public final long startTime;
        public final float volume;

        public S2CBoomboxEntityPlay(int entityId, String url, long startTime, float volume) {
            this.entityId = entityId; this.url = url; this.startTime = startTime; this.volume = volume;
        }

        public static void encode(S2CBoomboxEntityPlay m, FriendlyByteBuf b) {
            b.writeInt(m.entityId); b.m_130070_(m.url); b.writeLong(m.startTime); b.writeFloat(m.volume);
        }
        public static S2CBoomboxEntityPlay decode(FriendlyByteBuf b) {
            return new S2CBoomboxEntityPlay(b.readInt(), b.m_130277_(), b.readLong(), b.readFloat());
        }

        public static void handle(S2CBoomboxEntityPlay m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                // stopForEntity and playForEntity receive the raw entity id here, while
                // player-receiver calls go through radioKey(entityId), so boombox audio and
                // receiver audio are addressed with different keys.
                if (m.url.isEmpty()) RadioAudioManager.stopForEntity(m.entityId);
                else RadioAudioManager.playForEntity(m.entityId, m.url, m.startTime, m.volume);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Volume change for boombox audio attached to an entity, sent by C2SBoomboxItemVolume to the
     * holder and to trackers.
     */
    public static class S2CBoomboxEntityVolume {
        public final int entityId;
        public final float volume;

        public S2CBoomboxEntityVolume(int entityId, float volume) { this.entityId = entityId; this.volume = volume; }

        public static void encode(S2CBoomboxEntityVolume m, FriendlyByteBuf b) {
            b.writeInt(m.entityId); b.writeFloat(m.volume);
        }
        public static S2CBoomboxEntityVolume decode(FriendlyByteBuf b) {
            return new S2CBoomboxEntityVolume(b.readInt(), b.readFloat());
        }

        public static void handle(S2CBoomboxEntityVolume m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> RadioAudioManager.setEntityVolume(m.entityId, m.volume));
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Sent for item pause and resume. onStartTracking also sends it when the tracked player's
     * boombox is flagged paused.
     */
    public static class S2CBoomboxEntityPause {
        public final int entityId;
        public final boolean paused;

        public S2CBoomboxEntityPause(int entityId, boolean paused) {
            this.entityId = entityId; this.paused = paused;
        }

        public static void encode(S2CBoomboxEntityPause m, FriendlyByteBuf b) {
            b.writeInt(m.entityId); b.writeBoolean(m.paused);
        }
        public static S2CBoomboxEntityPause decode(FriendlyByteBuf b) {
            return new S2CBoomboxEntityPause(b.readInt(), b.readBoolean());
        }

        public static void handle(S2CBoomboxEntityPause m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                if (m.paused) RadioAudioManager.pauseForEntity(m.entityId);
                else RadioAudioManager.resumeForEntity(m.entityId);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // === Boombox Item Seek ===

    public static class C2SBoomboxItemSeek {
        /**
         * hand indexes InteractionHand.values(); timeMs is the offset from the start of the track.
         */
        public final int hand;
        public final long timeMs;

        public C2SBoomboxItemSeek(int hand, long timeMs) {
            this.hand = hand; this.timeMs = timeMs;
        }

        public static void encode(C2SBoomboxItemSeek m, FriendlyByteBuf b) {
            b.writeInt(m.hand); b.writeLong(m.timeMs);
        }
        public static C2SBoomboxItemSeek decode(FriendlyByteBuf b) {
            return new C2SBoomboxItemSeek(b.readInt(), b.readLong());
        }

        public static void handle(C2SBoomboxItemSeek m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                ItemStack boombox = player.m_21120_(InteractionHand.values()[m.hand]);
                // The anchor is stored as now minus timeMs in boombox_startTime, the same rule as
                // block seeks. A player who starts tracking later therefore gets a start time that
                // already includes the seek.
                if (boombox.m_41720_() instanceof BoomboxItem)
                    boombox.m_41784_().m_128356_("boombox_startTime", System.currentTimeMillis() - m.timeMs);
                // The seek goes to the holder and to trackers even when the chosen stack is not a
                // boombox.
                CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                        new S2CBoomboxEntitySeek(player.m_19879_(), m.timeMs));
            });
            ctx.get().setPacketHandled(true);
        }
    }

    public static class S2CBoomboxEntitySeek {
        public final int entityId;
        public final long timeMs;

        public S2CBoomboxEntitySeek(int entityId, long timeMs) {
            this.entityId = entityId; this.timeMs = timeMs;
        }

        public static void encode(S2CBoomboxEntitySeek m, FriendlyByteBuf b) {
            b.writeInt(m.entityId); b.writeLong(m.timeMs);
        }
        public static S2CBoomboxEntitySeek decode(FriendlyByteBuf b) {
            return new S2CBoomboxEntitySeek(b.readInt(), b.readLong());
        }

        public static void handle(S2CBoomboxEntitySeek m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> RadioAudioManager.seekEntity(m.entityId, m.timeMs));
            ctx.get().setPacketHandled(true);
        }
    }

    // === Boombox Repeat ===

    public static class C2SBoomboxRepeat {
        /**
         * blockMode picks the target. With true, pos is used and hand is ignored; with false, hand
         * is used and pos is ignored. The client still has to fill both, because encode always
         * writes every field.
         */
        public final boolean blockMode;
        public final BlockPos pos;
        public final int hand;
        public final boolean repeat;

        public C2SBoomboxRepeat(boolean blockMode, BlockPos pos, int hand, boolean repeat) {
            this.blockMode = blockMode; this.pos = pos; this.hand = hand; this.repeat = repeat;
        }

        public static void encode(C2SBoomboxRepeat m, FriendlyByteBuf b) {
            b.writeBoolean(m.blockMode); b.m_130064_(m.pos); b.writeInt(m.hand); b.writeBoolean(m.repeat);
        }
        public static C2SBoomboxRepeat decode(FriendlyByteBuf b) {
            return new C2SBoomboxRepeat(b.readBoolean(), b.m_130135_(), b.readInt(), b.readBoolean());
        }

        public static void handle(C2SBoomboxRepeat m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                if (m.blockMode) {
                    if (!validateBoombox(player, m.pos)) return;
                    ServerLevel level = player.m_284548_();
                    BlockEntity be = level.m_7702_(m.pos);
                    if (be instanceof BoomboxBlockEntity bbe) { bbe.setRepeat(m.repeat); bbe.m_6596_(); }
                    // Block repeat is broadcast by position to chunk trackers; entityId 0 is
                    // filler.
                    broadcast(level, m.pos, new S2CBoomboxRepeat(true, m.pos, 0, m.repeat));
                } else {
                    ItemStack boombox = player.m_21120_(InteractionHand.values()[m.hand]);
                    // Item repeat is saved as boombox_repeat, which the play handler and
                    // onStartTracking read back.
                    if (boombox.m_41720_() instanceof BoomboxItem)
                        boombox.m_41784_().m_128379_("boombox_repeat", m.repeat);
                    CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                            new S2CBoomboxRepeat(false, BlockPos.f_121853_, player.m_19879_(), m.repeat));
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Same layout as C2SBoomboxRepeat, except that the item case carries the player's entity id
     * instead of a hand index.
     */
    public static class S2CBoomboxRepeat {
        public final boolean blockMode;
        public final BlockPos pos;
        public final int entityId;
        public final boolean repeat;

        public S2CBoomboxRepeat(boolean blockMode, BlockPos pos, int entityId, boolean repeat) {
            this.blockMode = blockMode; this.pos = pos; this.entityId = entityId; this.repeat = repeat;
        }

        public static void encode(S2CBoomboxRepeat m, FriendlyByteBuf b) {
            b.writeBoolean(m.blockMode); b.m_130064_(m.pos); b.writeInt(m.entityId); b.writeBoolean(m.repeat);
        }
        public static S2CBoomboxRepeat decode(FriendlyByteBuf b) {
            return new S2CBoomboxRepeat(b.readBoolean(), b.m_130135_(), b.readInt(), b.readBoolean());
        }

        public static void handle(S2CBoomboxRepeat m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                // Block repeat is keyed by position and item repeat by entity id; blockMode
                // decides which of the two is touched.
                if (m.blockMode) RadioAudioManager.setRepeat(m.pos, m.repeat);
                else RadioAudioManager.setEntityRepeat(m.entityId, m.repeat);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // === Audio File Upload ===

    public static class C2SAudioUpload {
        /**
         * One chunk of a file upload. fileId groups the chunks, chunkIndex is the zero-based
         * position, and totalChunks is how many pieces the sender split the file into.
         */
        public final String fileId;
        public final String fileName;
        public final int chunkIndex;
        public final int totalChunks;
        public final byte[] data;

        public C2SAudioUpload(String fileId, String fileName, int chunkIndex, int totalChunks, byte[] data) {
            this.fileId = fileId; this.fileName = fileName;
            this.chunkIndex = chunkIndex; this.totalChunks = totalChunks; this.data = data;
        }

        public static void encode(C2SAudioUpload m, FriendlyByteBuf b) {
            b.m_130070_(m.fileId); b.m_130070_(m.fileName);
            // data is written after the two ints, and decode reads it last.
            b.writeInt(m.chunkIndex); b.writeInt(m.totalChunks); b.m_130087_(m.data);
        }
        public static C2SAudioUpload decode(FriendlyByteBuf b) {
            return new C2SAudioUpload(b.m_130277_(), b.m_130277_(), b.readInt(), b.readInt(), b.m_130052_());
        }

        public static void handle(C2SAudioUpload m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                // Upload chunks are ignored when there is no sender.
                if (player == null) return;
                // A session is opened only when chunk 0 arrives, so the sender has to send chunk 0
                // first. If chunk 0 arrives again, startUpload is called again for the same
                // fileId.
                if (m.chunkIndex == 0) AudioFileStorage.startUpload(m.fileId, m.fileName, m.totalChunks);
                // receiveChunk returns true when this chunk completes the file; only then is the
                // file assembled and written out.
                boolean complete = AudioFileStorage.receiveChunk(m.fileId, m.chunkIndex, m.data);
                if (complete) {
                    // Write the assembled file into the world folder
                    ServerLevel level = player.m_284548_();
                    // The target directory comes from the server's world folder through
                    // LevelResource.f_78182_, reached from the sender's level.
                    java.nio.file.Path worldDir = level.m_7654_().m_129843_(
                            net.minecraft.world.level.storage.LevelResource.f_78182_);
                    // finalizeUpload returns a reference on success and null on failure, and the
                    // player is told which. The reference itself is not sent back to the client.
                    String ref = AudioFileStorage.finalizeUpload(m.fileId, worldDir);
                    if (ref != null) {
                        player.m_213846_(Component.m_237113_("§a[TorneZo] File uploaded: " + m.fileName));
                    } else {
                        player.m_213846_(Component.m_237113_("§c[TorneZo] Upload failed!"));
                    }
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // === Audio File Request (client → server) ===

    public static class C2SAudioFileRequest {
        /**
         * storedName is a path relative to the world folder; isInsideDir checks it before anything
         * is read.
         */
        public final String storedName;

        public C2SAudioFileRequest(String storedName) { this.storedName = storedName; }

        public static void encode(C2SAudioFileRequest m, FriendlyByteBuf b) { b.m_130070_(m.storedName); }
        public static C2SAudioFileRequest decode(FriendlyByteBuf b) { return new C2SAudioFileRequest(b.m_130277_()); }

        public static void handle(C2SAudioFileRequest m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer player = ctx.get().getSender();
                if (player == null) return;
                // Look up the file in the world folder and send it back in chunks
                java.nio.file.Path worldDir = player.m_284548_().m_7654_().m_129843_(
                        net.minecraft.world.level.storage.LevelResource.f_78182_);
                // A name rejected by isInsideDir ends the request silently, and the client gets no
                // reply.
                if (!isInsideDir(worldDir, m.storedName)) return;
                byte[] fileData = AudioFileStorage.readServerFile(m.storedName, worldDir);
                // A null from readServerFile likewise ends the request with no reply.
                if (fileData == null) return;

                // The chunk count rounds up. Example: with a CHUNK_SIZE of 1000, a 2,500-byte file
                // gives ceil(2.5) = 3 chunks. A zero-length file gives 0 chunks, so no packet is
                // sent at all.
                int totalChunks = (int) Math.ceil(fileData.length / (double) AudioFileStorage.CHUNK_SIZE);
                for (int i = 0; i < totalChunks; i++) {
                    int offset = i * AudioFileStorage.CHUNK_SIZE;
                    // The last chunk is trimmed to what remains; in the example above it is
                    // min(1000, 2500 - 2000) = 500 bytes.
                    int len = Math.min(AudioFileStorage.CHUNK_SIZE, fileData.length - offset);
                    byte[] chunk = new byte[len];
                    System.arraycopy(fileData, offset, chunk, 0, len);
                    // Each chunk goes only to the requesting player. Each one repeats totalChunks,
                    // so the client can size its session from whichever chunk arrives first.
                    CHANNEL.send(PacketDistributor.PLAYER.with(() -> player),
                            new S2CAudioFileResponse(m.storedName, i, totalChunks, chunk));
                }
            });
            ctx.get().setPacketHandled(true);
        }

        /**
         * Resolves name against the absolute, normalized folder and normalizes again, so ..
         * segments collapse before the prefix test. Examples: a/../b.ogg becomes base/b.ogg and
         * passes; ../b.ogg ends up outside base and fails; an absolute name outside base fails; .
         * normalizes to base itself and fails. Null, empty and NUL-containing names, and names
         * that throw InvalidPathException, return false.
         */
        private static boolean isInsideDir(java.nio.file.Path dir, String name) {
            if (name == null || name.isEmpty() || name.indexOf('\0') >= 0) return false;
            try {
                java.nio.file.Path base = dir.toAbsolutePath().normalize();
                java.nio.file.Path target = base.resolve(name).normalize();
                return target.startsWith(base) && !target.equals(base);
            } catch (java.nio.file.InvalidPathException e) {
                return false;
            }
        }
    }

    // === Audio File Response (server → client) ===

    public static class S2CAudioFileResponse {
        /**
         * Mirrors C2SAudioUpload in the other direction; chunks are grouped by storedName instead
         * of a separate file id.
         */
        public final String storedName;
        public final int chunkIndex;
        public final int totalChunks;
        public final byte[] data;

        public S2CAudioFileResponse(String storedName, int chunkIndex, int totalChunks, byte[] data) {
            this.storedName = storedName; this.chunkIndex = chunkIndex;
            this.totalChunks = totalChunks; this.data = data;
        }

        public static void encode(S2CAudioFileResponse m, FriendlyByteBuf b) {
            b.m_130070_(m.storedName); b.writeInt(m.chunkIndex);
            b.writeInt(m.totalChunks); b.m_130087_(m.data);
        }
        public static S2CAudioFileResponse decode(FriendlyByteBuf b) {
            return new S2CAudioFileResponse(b.m_130277_(), b.readInt(), b.readInt(), b.m_130052_());
        }

        // Client-side receive assembly
        private static final Map<String, AudioFileStorage.UploadSession> downloadSessions
                = new ConcurrentHashMap<>();

        public static void handle(S2CAudioFileResponse m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                // The first chunk to arrive for a name creates the session, sized by its
                // totalChunks and with an empty id; later chunks for that name reuse it.
                downloadSessions.computeIfAbsent(m.storedName,
                        k -> new AudioFileStorage.UploadSession("", m.storedName, m.totalChunks));
                AudioFileStorage.UploadSession session = downloadSessions.get(m.storedName);
                // addChunk returns true once every piece is present. The map entry is removed
                // before the hand-off, so a later request for the same name starts a fresh
                // session.
                boolean complete = session.addChunk(m.chunkIndex, m.data);
                if (complete) {
                    downloadSessions.remove(m.storedName);
                    // Hand the assembled file over to storage
                    AudioFileStorage.onFileReceived(m.storedName, session.assemble());
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // === Redstone Dynamic Packets ===

    public static class C2SDynamicMode {
        /**
         * mode is passed to setMode unchanged and is interpreted by RedstoneDynamicBlockEntity.
         * Unlike the volume packet, nothing is broadcast from this handler.
         */
        public final BlockPos pos;
        public final int mode;
        public C2SDynamicMode(BlockPos pos, int mode) { this.pos = pos; this.mode = mode; }
        public static void encode(C2SDynamicMode m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.writeInt(m.mode); }
        public static C2SDynamicMode decode(FriendlyByteBuf b) { return new C2SDynamicMode(b.m_130135_(), b.readInt()); }
        public static void handle(C2SDynamicMode m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (!validateDynamic(p, m.pos)) return;
                net.minecraft.world.level.block.entity.BlockEntity be = p.m_284548_().m_7702_(m.pos);
                if (be instanceof tornezo.block.RedstoneDynamicBlockEntity rdbe) rdbe.setMode(m.mode);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    public static class C2SDynamicVolume {
        public final BlockPos pos;
        public final float volume;
        public C2SDynamicVolume(BlockPos pos, float volume) { this.pos = pos; this.volume = volume; }
        public static void encode(C2SDynamicVolume m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.writeFloat(m.volume); }
        public static C2SDynamicVolume decode(FriendlyByteBuf b) { return new C2SDynamicVolume(b.m_130135_(), b.readFloat()); }
        public static void handle(C2SDynamicVolume m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (!validateDynamic(p, m.pos)) return;
                ServerLevel level = p.m_284548_();
                BlockEntity be = level.m_7702_(m.pos);
                if (be instanceof tornezo.block.RedstoneDynamicBlockEntity rdbe) {
                    rdbe.setVolume(m.volume); rdbe.m_6596_();
                }
                // Dynamic blocks reuse S2CRadioVolume, so clients adjust them the same way as
                // radios at pos.
                broadcast(level, m.pos, new S2CRadioVolume(m.pos, m.volume));
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // Sent by the client when the track of a dynamic block has ended.
    public static class C2STrackEndReport {
        /**
         * startTime is passed unchanged to onClientTrackEnd together with the block position.
         */
        public final BlockPos pos;
        public final long startTime;
        public C2STrackEndReport(BlockPos pos, long startTime) { this.pos = pos; this.startTime = startTime; }
        public static void encode(C2STrackEndReport m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.writeLong(m.startTime); }
        public static C2STrackEndReport decode(FriendlyByteBuf b) { return new C2STrackEndReport(b.m_130135_(), b.readLong()); }
        public static void handle(C2STrackEndReport m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (!validateDynamic(p, m.pos)) return;
                net.minecraft.world.level.block.entity.BlockEntity be = p.m_284548_().m_7702_(m.pos);
                if (be instanceof tornezo.block.RedstoneDynamicBlockEntity rdbe) rdbe.onClientTrackEnd(m.startTime);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // Tells the client the block's distance multiplier and whether it should
    // report track-end events back to the server.
    public static class S2CDynamicInit {
        /**
         * All four fields are handed directly to RadioAudioManager.configureDynamic; no sender for
         * this packet appears in this file.
         */
        public final BlockPos pos;
        public final float distanceMultiplier;
        public final boolean reportTrackEnd;
        public final long startTime;
        public S2CDynamicInit(BlockPos pos, float distanceMultiplier, boolean reportTrackEnd, long startTime) {
            this.pos = pos; this.distanceMultiplier = distanceMultiplier;
            this.reportTrackEnd = reportTrackEnd; this.startTime = startTime;
        }
        public static void encode(S2CDynamicInit m, FriendlyByteBuf b) {
            b.m_130064_(m.pos); b.writeFloat(m.distanceMultiplier);
            b.writeBoolean(m.reportTrackEnd); b.writeLong(m.startTime);
        }
        public static S2CDynamicInit decode(FriendlyByteBuf b) {
            return new S2CDynamicInit(b.m_130135_(), b.readFloat(), b.readBoolean(), b.readLong());
        }
        public static void handle(S2CDynamicInit m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() ->
                RadioAudioManager.configureDynamic(m.pos, m.distanceMultiplier, m.reportTrackEnd, m.startTime));
            ctx.get().setPacketHandled(true);
        }
    }

    // === Radio Transmitter Packets ===

    private static boolean validateTransmitter(ServerPlayer player, BlockPos pos) {
        // Same guard pattern as validateRadio, applied to RadioTransmitterBlock; every transmitter
        // handler except C2SStationName uses it.
        return player != null && player.m_284548_().m_8055_(pos).m_60734_() instanceof tornezo.block.RadioTransmitterBlock;
    }

    private static boolean validateReceiver(ServerPlayer player, BlockPos pos) {
        return player != null && player.m_284548_().m_8055_(pos).m_60734_() instanceof tornezo.block.RadioReceiverBlock;
    }

    private static boolean validateSmartTower(ServerPlayer player, BlockPos pos) {
        return player != null && player.m_284548_().m_8055_(pos).m_60734_() instanceof tornezo.block.SmartRadioTowerBlock;
    }

    /**
     * play true calls startPlaying and false calls stopPlaying. Nothing is broadcast here, so any
     * client update has to come from the block entity side, for example through
     * broadcastTransmitterSync.
     */
    public static class C2STransmitterPlay {
        public final BlockPos pos;
        public final boolean play;
        public C2STransmitterPlay(BlockPos pos, boolean play) { this.pos = pos; this.play = play; }
        public static void encode(C2STransmitterPlay m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.writeBoolean(m.play); }
        public static C2STransmitterPlay decode(FriendlyByteBuf b) { return new C2STransmitterPlay(b.m_130135_(), b.readBoolean()); }
        public static void handle(C2STransmitterPlay m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (!validateTransmitter(p, m.pos)) return;
                BlockEntity be = p.m_284548_().m_7702_(m.pos);
                if (be instanceof tornezo.block.RadioTransmitterBlockEntity tx) {
                    if (m.play) tx.startPlaying(); else tx.stopPlaying();
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    public static class C2STransmitterFreq {
        public final BlockPos pos;
        public final float freq;
        public C2STransmitterFreq(BlockPos pos, float freq) { this.pos = pos; this.freq = freq; }
        public static void encode(C2STransmitterFreq m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.writeFloat(m.freq); }
        public static C2STransmitterFreq decode(FriendlyByteBuf b) { return new C2STransmitterFreq(b.m_130135_(), b.readFloat()); }
        public static void handle(C2STransmitterFreq m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (!validateTransmitter(p, m.pos)) return;
                BlockEntity be = p.m_284548_().m_7702_(m.pos);
                // The frequency float reaches setFrequency exactly as the client sent it.
                if (be instanceof tornezo.block.RadioTransmitterBlockEntity tx) tx.setFrequency(m.freq);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    public static class C2STransmitterVolume {
        public final BlockPos pos;
        public final float volume;
        public C2STransmitterVolume(BlockPos pos, float volume) { this.pos = pos; this.volume = volume; }
        public static void encode(C2STransmitterVolume m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.writeFloat(m.volume); }
        public static C2STransmitterVolume decode(FriendlyByteBuf b) { return new C2STransmitterVolume(b.m_130135_(), b.readFloat()); }
        public static void handle(C2STransmitterVolume m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (!validateTransmitter(p, m.pos)) return;
                BlockEntity be = p.m_284548_().m_7702_(m.pos);
                if (be instanceof tornezo.block.RadioTransmitterBlockEntity tx) tx.setVolume(m.volume);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    public static class C2STransmitterRepeat {
        public final BlockPos pos;
        public final boolean repeat;
        public C2STransmitterRepeat(BlockPos pos, boolean repeat) { this.pos = pos; this.repeat = repeat; }
        public static void encode(C2STransmitterRepeat m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.writeBoolean(m.repeat); }
        public static C2STransmitterRepeat decode(FriendlyByteBuf b) { return new C2STransmitterRepeat(b.m_130135_(), b.readBoolean()); }
        public static void handle(C2STransmitterRepeat m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (!validateTransmitter(p, m.pos)) return;
                BlockEntity be = p.m_284548_().m_7702_(m.pos);
                if (be instanceof tornezo.block.RadioTransmitterBlockEntity tx) tx.setRepeat(m.repeat);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    public static class C2STransmitterSkip {
        public final BlockPos pos;
        public final boolean forward; // true=next, false=previous
        public C2STransmitterSkip(BlockPos pos, boolean forward) { this.pos = pos; this.forward = forward; }
        public static void encode(C2STransmitterSkip m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.writeBoolean(m.forward); }
        public static C2STransmitterSkip decode(FriendlyByteBuf b) { return new C2STransmitterSkip(b.m_130135_(), b.readBoolean()); }
        public static void handle(C2STransmitterSkip m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (!validateTransmitter(p, m.pos)) return;
                BlockEntity be = p.m_284548_().m_7702_(m.pos);
                if (be instanceof tornezo.block.RadioTransmitterBlockEntity tx) {
                    if (m.forward) tx.advanceTrack(); else tx.previousTrack();
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Opens TransmitterPlaylistMenu for the sender. The extra data written for the client is pos,
     * current index and playing, in that order, and the client-side menu has to read them back in
     * the same order.
     */
    public static class C2SOpenPlaylist {
        public final BlockPos pos;
        public C2SOpenPlaylist(BlockPos pos) { this.pos = pos; }
        public static void encode(C2SOpenPlaylist m, FriendlyByteBuf b) { b.m_130064_(m.pos); }
        public static C2SOpenPlaylist decode(FriendlyByteBuf b) { return new C2SOpenPlaylist(b.m_130135_()); }
        public static void handle(C2SOpenPlaylist m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (!validateTransmitter(p, m.pos)) return;
                BlockEntity be = p.m_284548_().m_7702_(m.pos);
                if (be instanceof tornezo.block.RadioTransmitterBlockEntity tx) {
                    net.minecraftforge.network.NetworkHooks.openScreen(p, new MenuProvider() {
                        // The title is a translatable key. The anonymous MenuProvider captures the
                        // block entity, so the server-side menu is bound to this transmitter.
                        @Override public Component m_5446_() { return Component.m_237115_("block.glaidens_radio_mod.radio_transmitter"); }
                        @Override public AbstractContainerMenu m_7208_(int id, Inventory inv, Player player) {
                            // The server-side menu receives the live block entity; the client side
                            // receives only what the buffer lambda writes.
                            return new tornezo.screen.TransmitterPlaylistMenu(id, inv, tx);
                        }
                    }, buf -> { buf.m_130064_(m.pos); buf.writeInt(tx.getCurrentIndex()); buf.writeBoolean(tx.isPlaying()); });
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // Opens the main transmitter menu with the current state so the client screen is populated.
    public static class C2SOpenTransmitter {
        /**
         * The buffer lambda writes ten fields in a fixed order that the client menu must read
         * identically: pos, frequency, volume, playing, repeat, index, start time, track name, url
         * and station name.
         */
        public final BlockPos pos;
        public C2SOpenTransmitter(BlockPos pos) { this.pos = pos; }
        public static void encode(C2SOpenTransmitter m, FriendlyByteBuf b) { b.m_130064_(m.pos); }
        public static C2SOpenTransmitter decode(FriendlyByteBuf b) { return new C2SOpenTransmitter(b.m_130135_()); }
        public static void handle(C2SOpenTransmitter m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (!validateTransmitter(p, m.pos)) return;
                BlockEntity be = p.m_284548_().m_7702_(m.pos);
                if (be instanceof tornezo.block.RadioTransmitterBlockEntity tx) {
                    NetworkHooks.openScreen(p, new MenuProvider() {
                        @Override public Component m_5446_() { return Component.m_237115_("block.glaidens_radio_mod.radio_transmitter"); }
                        @Override public net.minecraft.world.inventory.AbstractContainerMenu m_7208_(int id, net.minecraft.world.entity.player.Inventory inv, net.minecraft.world.entity.player.Player player) {
                            return new tornezo.screen.RadioTransmitterMenu(id, inv, tx);
                        }
                    }, buf -> {
                        buf.m_130064_(m.pos);
                        buf.writeFloat(tx.getFrequency());
                        buf.writeFloat(tx.getVolume());
                        buf.writeBoolean(tx.isPlaying());
                        buf.writeBoolean(tx.isRepeat());
                        buf.writeInt(tx.getCurrentIndex());
                        buf.writeLong(tx.getStartTime());
                        // The track name is taken from the inventory slot at the current index. An
                        // empty slot (m_41619_) sends an empty string, so the number of strings on
                        // the wire stays fixed.
                        net.minecraft.world.item.ItemStack current = tx.getInventory().getStackInSlot(tx.getCurrentIndex());
                        buf.m_130070_(current.m_41619_() ? "" : current.m_41786_().getString()); // field 8
                        buf.m_130070_(tx.getCurrentUrl()); // field 9
                        // field 10: station name
                        buf.m_130070_(tx.getStationName());
                    });
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Sent by clients from the track-end callbacks that S2CRadioSignal and S2CPlayerRadioSignal
     * install. It carries the transmitter's position, not the receiver's, and every client whose
     * playback ends can send one.
     */
    public static class C2STransmitterTrackEnd {
        public final BlockPos pos;
        public C2STransmitterTrackEnd(BlockPos pos) { this.pos = pos; }
        public static void encode(C2STransmitterTrackEnd m, FriendlyByteBuf b) { b.m_130064_(m.pos); }
        public static C2STransmitterTrackEnd decode(FriendlyByteBuf b) { return new C2STransmitterTrackEnd(b.m_130135_()); }
        public static void handle(C2STransmitterTrackEnd m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (!validateTransmitter(p, m.pos)) return;
                BlockEntity be = p.m_284548_().m_7702_(m.pos);
                // onTrackEnd is called once for each report that passes validateTransmitter.
                if (be instanceof tornezo.block.RadioTransmitterBlockEntity tx) tx.onTrackEnd();
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Retunes a receiver block and plays a short static burst for nearby players.
     */
    public static class C2SReceiverFreq {
        public final BlockPos pos;
        public final float freq;
        public C2SReceiverFreq(BlockPos pos, float freq) { this.pos = pos; this.freq = freq; }
        public static void encode(C2SReceiverFreq m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.writeFloat(m.freq); }
        public static C2SReceiverFreq decode(FriendlyByteBuf b) { return new C2SReceiverFreq(b.m_130135_(), b.readFloat()); }
        public static void handle(C2SReceiverFreq m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (!validateReceiver(p, m.pos)) return;
                BlockEntity be = p.m_284548_().m_7702_(m.pos);
                if (be instanceof tornezo.block.RadioReceiverBlockEntity rx) {
                    rx.setFrequency(m.freq);
                    // Trigger static tuning burst for nearby players so the receiver
                    // sounds like it's searching for the new signal.
                    for (ServerPlayer sp : p.m_284548_().m_6907_()) {
                        // Players whose m_20275_ value for the receiver's coordinates is below
                        // 64.0 * 64.0 = 4096 each get their own 300 ms burst at volume 0.5.
                        // entityId -1 tells the client to play it at the block.
                        if (sp.m_20275_(m.pos.m_123341_(), m.pos.m_123342_(), m.pos.m_123343_()) < 64.0 * 64.0) {
                            CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                                    new S2CTuneBurst(m.pos, -1, 0.5f, 300));
                        }
                    }
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // Server -> client: play a one-shot static tuning burst on a receiver block (or a player).
    // For block receivers: entityId == -1.
    // For player receivers: entityId >= 0, pos == BlockPos.ZERO.
    public static class S2CTuneBurst {
        /**
         * pos is used in block mode, and entityId in player mode.
         */
        public final BlockPos pos;
        public final int entityId;    // -1 = block mode
        public final float volume;
        public final int durationMs;
        public S2CTuneBurst(BlockPos pos, int entityId, float volume, int durationMs) {
            this.pos = pos; this.entityId = entityId; this.volume = volume; this.durationMs = durationMs;
        }
        public static void encode(S2CTuneBurst m, FriendlyByteBuf b) {
            b.m_130064_(m.pos); b.writeInt(m.entityId); b.writeFloat(m.volume); b.writeInt(m.durationMs);
        }
        public static S2CTuneBurst decode(FriendlyByteBuf b) {
            return new S2CTuneBurst(b.m_130135_(), b.readInt(), b.readFloat(), b.readInt());
        }
        public static void handle(S2CTuneBurst m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                // Any non-negative id, including 0, is treated as an entity; only negative ids
                // reach the block branch, so block senders pass -1.
                if (m.entityId >= 0) {
                    RadioAudioManager.playBurstAtEntity(m.entityId, m.volume, m.durationMs);
                } else {
                    RadioAudioManager.playBurstAtBlock(m.pos, m.volume, m.durationMs);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Stores volume on the receiver block entity only. tickRadioReceivers reads getVolume when it
     * next sends a signal or noise packet, so clients hear the new volume only once one of those
     * goes out.
     */
    public static class C2SReceiverVolume {
        public final BlockPos pos;
        public final float volume;
        public C2SReceiverVolume(BlockPos pos, float volume) { this.pos = pos; this.volume = volume; }
        public static void encode(C2SReceiverVolume m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.writeFloat(m.volume); }
        public static C2SReceiverVolume decode(FriendlyByteBuf b) { return new C2SReceiverVolume(b.m_130135_(), b.readFloat()); }
        public static void handle(C2SReceiverVolume m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (!validateReceiver(p, m.pos)) return;
                BlockEntity be = p.m_284548_().m_7702_(m.pos);
                if (be instanceof tornezo.block.RadioReceiverBlockEntity rx) rx.setVolume(m.volume);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /**
     * Guarded by validateSmartTower, so only a SmartRadioTowerBlock position accepts a frequency.
     */
    public static class C2STowerFreq {
        public final BlockPos pos;
        public final float freq;
        public C2STowerFreq(BlockPos pos, float freq) { this.pos = pos; this.freq = freq; }
        public static void encode(C2STowerFreq m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.writeFloat(m.freq); }
        public static C2STowerFreq decode(FriendlyByteBuf b) { return new C2STowerFreq(b.m_130135_(), b.readFloat()); }
        public static void handle(C2STowerFreq m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (!validateSmartTower(p, m.pos)) return;
                BlockEntity be = p.m_284548_().m_7702_(m.pos);
                if (be instanceof tornezo.block.SmartRadioTowerBlockEntity tower) tower.setFrequency(m.freq);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // === Radio Signal: server → client (start receiver) ===

    public static class S2CRadioSignal {
        /**
         * Sent to each nearby player by tickRadioReceivers when a block receiver picks up a
         * station or its url or start time changes. transmitterPos lets the client report the end
         * of a track to the transmitter, not to the receiver.
         */
        public final BlockPos receiverPos;
        public final String url;
        public final long startTime;
        public final float volume;
        public final BlockPos transmitterPos;

        public S2CRadioSignal(BlockPos receiverPos, String url, long startTime, float volume, BlockPos transmitterPos) {
            this.receiverPos = receiverPos; this.url = url;
            this.startTime = startTime; this.volume = volume; this.transmitterPos = transmitterPos;
        }

        public static void encode(S2CRadioSignal m, FriendlyByteBuf b) {
            b.m_130064_(m.receiverPos); b.m_130070_(m.url); b.writeLong(m.startTime);
            b.writeFloat(m.volume); b.m_130064_(m.transmitterPos);
        }
        public static S2CRadioSignal decode(FriendlyByteBuf b) {
            return new S2CRadioSignal(b.m_130135_(), b.m_130277_(), b.readLong(), b.readFloat(), b.m_130135_());
        }
        public static void handle(S2CRadioSignal m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                // Empty URL: nothing to play
                if (m.url.isEmpty()) return;
                // Playback starts first, and then volume, repeat and the track-end callback are
                // applied to that playback at receiverPos. Repeat is forced off at the receiver
                // because repeat belongs to the transmitter (C2STransmitterRepeat), and the end of
                // each track is reported to it through the callback.
                RadioAudioManager.play(m.receiverPos, m.url, m.startTime);
                RadioAudioManager.setVolume(m.receiverPos, m.volume);
                RadioAudioManager.setRepeat(m.receiverPos, false);
                RadioAudioManager.setOnTrackEnd(m.receiverPos, () -> RadioNetwork.CHANNEL.sendToServer(
                        new C2STransmitterTrackEnd(m.transmitterPos)));
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // === Radio Signal: server → client (stop receiver) ===

    public static class S2CRadioSignalStop {
        public final BlockPos receiverPos;
        public S2CRadioSignalStop(BlockPos receiverPos) { this.receiverPos = receiverPos; }
        public static void encode(S2CRadioSignalStop m, FriendlyByteBuf b) { b.m_130064_(m.receiverPos); }
        public static S2CRadioSignalStop decode(FriendlyByteBuf b) { return new S2CRadioSignalStop(b.m_130135_()); }
        public static void handle(S2CRadioSignalStop m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                // Stopping also clears the station and track labels that S2CRadioInfo set for this
                // receiver.
                RadioAudioManager.stop(m.receiverPos);
                RadioAudioManager.clearRadioInfo(m.receiverPos);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // === Player Radio Signal: server → client (player receiver starts) ===

    public static class S2CPlayerRadioSignal {
        /**
         * Player-held counterpart of S2CRadioSignal; highQuality decides whether the old-radio
         * effect is applied.
         */
        public final int entityId;
        public final String url;
        public final long startTime;
        public final float volume;
        public final BlockPos transmitterPos;
        public final boolean highQuality;

        public S2CPlayerRadioSignal(int entityId, String url, long startTime, float volume,
                                     BlockPos transmitterPos, boolean highQuality) {
            this.entityId = entityId; this.url = url;
            this.startTime = startTime; this.volume = volume; this.transmitterPos = transmitterPos;
            this.highQuality = highQuality;
        }

        public static void encode(S2CPlayerRadioSignal m, FriendlyByteBuf b) {
            b.writeInt(m.entityId); b.m_130070_(m.url); b.writeLong(m.startTime);
            b.writeFloat(m.volume); b.m_130064_(m.transmitterPos); b.writeBoolean(m.highQuality);
        }
        public static S2CPlayerRadioSignal decode(FriendlyByteBuf b) {
            return new S2CPlayerRadioSignal(b.readInt(), b.m_130277_(), b.readLong(),
                    b.readFloat(), b.m_130135_(), b.readBoolean());
        }
        public static void handle(S2CPlayerRadioSignal m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                RadioAudioManager.playRadioForEntity(m.entityId, m.url, m.startTime, m.volume);
                // playRadioForEntity takes the raw entity id, while the settings that follow are
                // addressed by radioKey(entityId). S2CPlayerRadioQuality and
                // S2CPlayerReceiverNoise use that same key.
                int key = RadioAudioManager.radioKey(m.entityId);
                // Low quality receivers get the old-radio effect
                RadioAudioManager.setEntityOldRadioEffect(key, !m.highQuality);
                RadioAudioManager.setEntityRepeat(key, false);
                // As with block receivers, the callback reports the end of the track to the
                // transmitter position.
                RadioAudioManager.setEntityOnTrackEnd(key, () ->
                        RadioNetwork.CHANNEL.sendToServer(new C2STransmitterTrackEnd(m.transmitterPos)));
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // === Player Radio Signal Stop: server → client ===

    public static class S2CPlayerRadioSignalStop {
        public final int entityId;
        public S2CPlayerRadioSignalStop(int entityId) { this.entityId = entityId; }
        public static void encode(S2CPlayerRadioSignalStop m, FriendlyByteBuf b) { b.writeInt(m.entityId); }
        public static S2CPlayerRadioSignalStop decode(FriendlyByteBuf b) {
            return new S2CPlayerRadioSignalStop(b.readInt());
        }
        public static void handle(S2CPlayerRadioSignalStop m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                // stopForEntity gets the radio key, but clearEntityRadioInfo gets the plain entity
                // id, matching how S2CPlayerRadioInfo stores the labels.
                int key = RadioAudioManager.radioKey(m.entityId);
                RadioAudioManager.stopForEntity(key);
                RadioAudioManager.clearEntityRadioInfo(m.entityId);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // === Player Receiver Freq: client → server ===

    public static class C2SPlayerReceiverFreq {
        /**
         * Retunes the sender's player receiver, saves receiver_freq on the receiver item through
         * saveReceiverNbt, and plays a burst only for the sender, at the player.
         */
        public final float freq;
        public C2SPlayerReceiverFreq(float freq) { this.freq = freq; }
        public static void encode(C2SPlayerReceiverFreq m, FriendlyByteBuf b) { b.writeFloat(m.freq); }
        public static C2SPlayerReceiverFreq decode(FriendlyByteBuf b) { return new C2SPlayerReceiverFreq(b.readFloat()); }
        public static void handle(C2SPlayerReceiverFreq m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (p == null) return;
                // The manager entry is keyed by the player's entity id; tickRadioReceivers reads
                // the new frequency on its next pass.
                tornezo.radio.RadioFrequencyManager.get()
                        .updatePlayerReceiverFrequency(p.m_19879_(), m.freq);
                // The value goes to the stack that findReceiverItem picks, which is the flagged
                // receiver when there is one, so it is read back on the next toggle on.
                saveReceiverNbt(p, "freq", m.freq);
                // Static tuning burst so the radio sounds like it's searching
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> p),
                        new S2CTuneBurst(BlockPos.f_121853_, p.m_19879_(), 0.5f, 300));
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // === Player Receiver Volume: client → server ===

    public static class C2SPlayerReceiverVolume {
        /**
         * Sets the player receiver's volume in the manager and on the receiver item.
         */
        public final float volume;
        public C2SPlayerReceiverVolume(float volume) { this.volume = volume; }
        public static void encode(C2SPlayerReceiverVolume m, FriendlyByteBuf b) { b.writeFloat(m.volume); }
        public static C2SPlayerReceiverVolume decode(FriendlyByteBuf b) { return new C2SPlayerReceiverVolume(b.readFloat()); }
        public static void handle(C2SPlayerReceiverVolume m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (p == null) return;
                tornezo.radio.RadioFrequencyManager.PlayerReceiverInfo pr =
                        tornezo.radio.RadioFrequencyManager.get().getPlayerReceiver(p.m_19879_());
                // A null entry means the receiver is not switched on. The volume is still saved on
                // the item below, so the next toggle on picks it up.
                if (pr != null) pr.volume = m.volume;
                saveReceiverNbt(p, "volume", m.volume);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // === Player Receiver Toggle: client → server ===

    public static class C2SPlayerReceiverToggle {
        /**
         * on true registers a player receiver built from the item's stored settings; false sends
         * stop and silence and then unregisters.
         */
        public final boolean on;
        public C2SPlayerReceiverToggle(boolean on) { this.on = on; }
        public static void encode(C2SPlayerReceiverToggle m, FriendlyByteBuf b) { b.writeBoolean(m.on); }
        public static C2SPlayerReceiverToggle decode(FriendlyByteBuf b) { return new C2SPlayerReceiverToggle(b.readBoolean()); }
        public static void handle(C2SPlayerReceiverToggle m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (p == null) return;
                tornezo.radio.RadioFrequencyManager mgr = tornezo.radio.RadioFrequencyManager.get();
                if (m.on) {
                    // Clear any previous active flag from other receiver items (ensures only one active at a time)
                    clearActiveReceiverFlag(p);

                    // Find the receiver ItemStack: main hand > off hand > inventory
                    ItemStack receiver = net.minecraft.world.item.ItemStack.f_41583_;
                    // The search runs main hand, then off hand, then inventory slots from 0
                    // upward, and the first RadioReceiverItem found is the one marked active.
                    if (p.m_21205_().m_41720_() instanceof tornezo.item.RadioReceiverItem) {
                        receiver = p.m_21205_();
                    } else if (p.m_21206_().m_41720_() instanceof tornezo.item.RadioReceiverItem) {
                        receiver = p.m_21206_();
                    } else {
                        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
                            net.minecraft.world.item.ItemStack stack = p.m_150109_().m_8020_(i);
                            if (stack.m_41720_() instanceof tornezo.item.RadioReceiverItem) {
                                receiver = stack;
                                break;
                            }
                        }
                    }
                    // Returning here leaves no item flagged and nothing registered, because
                    // clearActiveReceiverFlag has already run.
                    if (receiver.m_41619_()) return;
                    // Mark this receiver as the active one
                    receiver.m_41784_().m_128379_("receiver_active", true);

                    // Frequency defaults to 88 when m_41782_ is false and is raised to 88 when
                    // stored lower, so 88 is the floor. Example: a stored 75.0 becomes 88.0, while
                    // a stored 101.5 is kept.
                    float freq = receiver.m_41782_() ? receiver.m_41783_().m_128457_("receiver_freq") : 88f;
                    if (freq < 88f) freq = 88f;
                    // Volume falls back to 1 when there is no tag or the stored value is 0 or
                    // less; a stored 0 becomes 1.
                    float vol = receiver.m_41782_() ? receiver.m_41783_().m_128457_("receiver_volume") : 1f;
                    if (vol <= 0) vol = 1f;

                    // registerPlayerReceiver must come first so that getPlayerReceiver returns the
                    // entry these lines fill. currentPos and highQuality are set here and
                    // refreshed on every pass of tickRadioReceivers.
                    mgr.registerPlayerReceiver(p.m_19879_(), freq);
                    tornezo.radio.RadioFrequencyManager.PlayerReceiverInfo pr =
                            mgr.getPlayerReceiver(p.m_19879_());
                    if (pr != null) {
                        pr.volume = vol;
                        pr.currentPos = p.m_20183_();
                        // Quality is taken from the exact stack that was just flagged active.
                        pr.highQuality = isHighQualityReceiver(receiver);
                    }
                } else {
                    // Send stop before removing
                    tornezo.radio.RadioFrequencyManager.PlayerReceiverInfo pr =
                            mgr.getPlayerReceiver(p.m_19879_());
                    // Stop is sent only when the entry says the player was receiving. It has to
                    // happen before unregister, because the entry holding wasReceiving is gone
                    // afterwards.
                    if (pr != null && pr.wasReceiving) {
                        RadioNetwork.CHANNEL.send(
                                PacketDistributor.PLAYER.with(() -> p),
                                new S2CPlayerRadioSignalStop(p.m_19879_()));
                    }
                    // Noise is switched off unconditionally, with zero mix, volume and strength.
                    RadioNetwork.CHANNEL.send(
                            PacketDistributor.PLAYER.with(() -> p),
                            new S2CPlayerReceiverNoise(p.m_19879_(), false, 0f, 0f, 0f));
                    // Flags are cleared after unregistering, so until the next toggle on,
                    // findReceiverItem falls back to main hand, off hand, then inventory.
                    mgr.unregisterPlayerReceiver(p.m_19879_());
                    clearActiveReceiverFlag(p);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // Helper methods for player receiver

    /**
     * Finds the active (flagged) receiver item — the one the player toggled on.
     * Returns an empty stack if no item carries the flag.
     */
    private static ItemStack findActiveReceiverItem(ServerPlayer p) {
        // Only stacks where m_41782_ is true are asked for the flag, so untagged receivers are
        // skipped.
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            net.minecraft.world.item.ItemStack stack = p.m_150109_().m_8020_(i);
            if (stack.m_41720_() instanceof tornezo.item.RadioReceiverItem
                    && stack.m_41782_() && stack.m_41783_().m_128471_("receiver_active")) {
                return stack;
            }
        }
        return net.minecraft.world.item.ItemStack.f_41583_;
    }

    /**
     * Used by saveReceiverNbt and by the player-receiver pass of tickRadioReceivers. Preferring
     * the flagged stack ties settings and quality to the receiver that was switched on, even when
     * the player is now holding a different receiver.
     */
    private static net.minecraft.world.item.ItemStack findReceiverItem(ServerPlayer p) {
        // Prefer the active (flagged) item first
        ItemStack active = findActiveReceiverItem(p);
        if (!active.m_41619_()) return active;
        // Fall back: main hand → off hand → inventory
        net.minecraft.world.item.ItemStack main = p.m_21205_();
        if (main.m_41720_() instanceof tornezo.item.RadioReceiverItem) return main;
        net.minecraft.world.item.ItemStack off = p.m_21206_();
        if (off.m_41720_() instanceof tornezo.item.RadioReceiverItem) return off;
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            net.minecraft.world.item.ItemStack stack = p.m_150109_().m_8020_(i);
            if (stack.m_41720_() instanceof tornezo.item.RadioReceiverItem) return stack;
        }
        return net.minecraft.world.item.ItemStack.f_41583_;
    }

    /**
     * Clears the "receiver_active" flag from all radio receiver items in the player's inventory.
     */
    private static void clearActiveReceiverFlag(ServerPlayer p) {
        for (int i = 0; i < p.m_150109_().m_6643_(); i++) {
            net.minecraft.world.item.ItemStack stack = p.m_150109_().m_8020_(i);
            if (stack.m_41720_() instanceof tornezo.item.RadioReceiverItem
                    && stack.m_41782_() && stack.m_41783_().m_128441_("receiver_active")) {
                stack.m_41783_().m_128473_("receiver_active");
            }
        }
    }

    /**
     * High quality only when the item is a RadioReceiverItem whose m_40614_ result is the
     * HIGH_QUALITY_RADIO_RECEIVER entry; every other receiver counts as low quality.
     */
    private static boolean isHighQualityReceiver(net.minecraft.world.item.ItemStack stack) {
        return stack.m_41720_() instanceof tornezo.item.RadioReceiverItem bi
                && bi.m_40614_() == tornezo.init.ModBlocks.HIGH_QUALITY_RADIO_RECEIVER.get();
    }

    /**
     * The key gets a receiver_ prefix, so freq and volume land on receiver_freq and
     * receiver_volume, the keys C2SPlayerReceiverToggle reads. When no receiver item is found,
     * nothing is saved.
     */
    private static void saveReceiverNbt(ServerPlayer p, String key, float value) {
        net.minecraft.world.item.ItemStack stack = findReceiverItem(p);
        if (!stack.m_41619_()) stack.m_41784_().m_128350_("receiver_" + key, value);
    }

    // === Transmitter Sync: server → client(s) ===

    public static class S2CTransmitterSync {
        /**
         * Full transmitter state pushed to clients tracking the chunk. url drives the local
         * playback at the transmitter, and the rest feeds any open transmitter menu.
         */
        public final BlockPos pos;
        public final boolean playing;
        public final boolean repeat;
        public final int currentIndex;
        public final long startTime;
        public final String trackName;
        public final String url;
        public final String stationName;

        public S2CTransmitterSync(BlockPos pos, boolean playing, boolean repeat,
                                   int currentIndex, long startTime, String trackName, String url,
                                   String stationName) {
            this.pos = pos; this.playing = playing; this.repeat = repeat;
            this.currentIndex = currentIndex; this.startTime = startTime;
            this.trackName = trackName; this.url = url; this.stationName = stationName;
        }

        /**
         * Order on the wire: pos, playing, repeat, index, start time, then the strings trackName,
         * url and stationName. decode reads them back in that order.
         */
        public static void encode(S2CTransmitterSync m, FriendlyByteBuf b) {
            b.m_130064_(m.pos); b.writeBoolean(m.playing); b.writeBoolean(m.repeat);
            b.writeInt(m.currentIndex); b.writeLong(m.startTime);
            b.m_130070_(m.trackName); b.m_130070_(m.url);
            b.m_130070_(m.stationName);
        }
        public static S2CTransmitterSync decode(FriendlyByteBuf b) {
            return new S2CTransmitterSync(b.m_130135_(), b.readBoolean(), b.readBoolean(),
                    b.readInt(), b.readLong(), b.m_130277_(), b.m_130277_(), b.m_130277_());
        }
        public static void handle(S2CTransmitterSync m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                // Keep a muted local playback at the transmitter in sync with its state
                if (m.playing && !m.url.isEmpty()) {
                    // A transmitter flagged playing but with an empty url still takes the stop
                    // branch.
                    tornezo.audio.RadioAudioManager.play(m.pos, m.url, m.startTime);
                    tornezo.audio.RadioAudioManager.setVolume(m.pos, 0f); // silent
                } else {
                    tornezo.audio.RadioAudioManager.stop(m.pos);
                }
                // Update open RadioTransmitterMenu if it's for this position
                var mc = net.minecraft.client.Minecraft.m_91087_();
                // Only the client's current menu, reached through f_91074_, is updated. The
                // position check keeps a sync for one transmitter from changing the screen of
                // another.
                if (mc.f_91074_ != null && mc.f_91074_.f_36096_ instanceof tornezo.screen.RadioTransmitterMenu menu
                        && menu.getBlockPos().equals(m.pos)) {
                    menu.setPlaying(m.playing);
                    menu.setRepeat(m.repeat);
                    menu.setCurrentIndex(m.currentIndex);
                    menu.setStartTime(m.startTime);
                    menu.setCurrentTrackName(m.trackName);
                    menu.setStationName(m.stationName);
                    // The return skips the playlist check; f_36096_ holds a single menu, so it
                    // cannot match both checks.
                    return;
                }
                // Also update TransmitterPlaylistMenu if it's open
                if (mc.f_91074_ != null && mc.f_91074_.f_36096_ instanceof tornezo.screen.TransmitterPlaylistMenu pmenu
                        && pmenu.getBlockPos().equals(m.pos)) {
                    // The playlist menu only follows playing and the current index; the other
                    // fields of the packet are not used for it.
                    pmenu.setPlaying(m.playing);
                    pmenu.setCurrentIndex(m.currentIndex);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // Server-side helper to broadcast transmitter state (call from BlockEntity/packet handlers)
    public static void broadcastTransmitterSync(tornezo.block.RadioTransmitterBlockEntity tx) {
        // Returns early when the block entity has no level or its level's f_46443_ flag is set;
        // the ServerLevel cast below depends on that check.
        if (tx.m_58904_() == null || tx.m_58904_().f_46443_) return;
        ServerLevel level = (ServerLevel) tx.m_58904_();
        BlockPos pos = tx.m_58899_();
        ItemStack current = tx.getInventory().getStackInSlot(tx.getCurrentIndex());
        // The track name comes from the inventory slot at the current index, as in
        // C2SOpenTransmitter, so opened menus and synced menus show the same name.
        String trackName = current.m_41619_() ? "" : current.m_41786_().getString();
        String url = tx.getCurrentUrl();
        S2CTransmitterSync pkt = new S2CTransmitterSync(pos, tx.isPlaying(), tx.isRepeat(),
                tx.getCurrentIndex(), tx.getStartTime(), trackName, url, tx.getStationName());
        // Sends through TRACKING_CHUNK directly, which is the same as broadcast(level, pos, pkt).
        CHANNEL.send(PacketDistributor.TRACKING_CHUNK.with(() -> level.m_46745_(pos)), pkt);
    }

    // === Transmitter Seek: client → server ===

    public static class C2STransmitterSeek {
        /**
         * seekMs reaches seekTo unchanged; RadioTransmitterBlockEntity decides how it moves the
         * start time.
         */
        public final BlockPos pos;
        public final long seekMs;
        public C2STransmitterSeek(BlockPos pos, long seekMs) { this.pos = pos; this.seekMs = seekMs; }
        public static void encode(C2STransmitterSeek m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.writeLong(m.seekMs); }
        public static C2STransmitterSeek decode(FriendlyByteBuf b) { return new C2STransmitterSeek(b.m_130135_(), b.readLong()); }
        public static void handle(C2STransmitterSeek m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (!validateTransmitter(p, m.pos)) return;
                BlockEntity be = p.m_284548_().m_7702_(m.pos);
                if (be instanceof tornezo.block.RadioTransmitterBlockEntity tx) tx.seekTo(m.seekMs);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // === Receiver Toggle: client → server ===

    public static class C2SReceiverToggle {
        /**
         * Powers a receiver block on or off. The next tickRadioReceivers pass sees the new
         * isPowered value and sends the matching stop or noise packets.
         */
        public final BlockPos pos;
        public final boolean on;
        public C2SReceiverToggle(BlockPos pos, boolean on) { this.pos = pos; this.on = on; }
        public static void encode(C2SReceiverToggle m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.writeBoolean(m.on); }
        public static C2SReceiverToggle decode(FriendlyByteBuf b) { return new C2SReceiverToggle(b.m_130135_(), b.readBoolean()); }
        public static void handle(C2SReceiverToggle m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (p == null) return;
                BlockEntity be = p.m_284548_().m_7702_(m.pos);
                if (be instanceof tornezo.block.RadioReceiverBlockEntity rx) rx.setPowered(m.on);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // === Receiver Noise: server → client ===

    public static class S2CReceiverNoise {
        /**
         * mixRatio and volume drive the static; signalStrength scales a radio already playing at
         * pos. When tickRadioReceivers sends it, volume is the receiver volume times 0.3.
         */
        public final BlockPos pos;
        public final boolean active;
        public final float mixRatio;
        public final float volume;
        public final float signalStrength;

        public S2CReceiverNoise(BlockPos pos, boolean active, float mixRatio, float volume, float signalStrength) {
            this.pos = pos; this.active = active; this.mixRatio = mixRatio; this.volume = volume; this.signalStrength = signalStrength;
        }
        public static void encode(S2CReceiverNoise m, FriendlyByteBuf b) {
            b.m_130064_(m.pos); b.writeBoolean(m.active); b.writeFloat(m.mixRatio); b.writeFloat(m.volume); b.writeFloat(m.signalStrength);
        }
        public static S2CReceiverNoise decode(FriendlyByteBuf b) {
            return new S2CReceiverNoise(b.m_130135_(), b.readBoolean(), b.readFloat(), b.readFloat(), b.readFloat());
        }
        public static void handle(S2CReceiverNoise m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                // Inactive noise stops the static, but the multiplier below is still applied if a
                // radio is playing; the no-signal path sends a strength of 0.
                if (m.active) RadioAudioManager.startNoise(m.pos, m.volume, m.mixRatio);
                else RadioAudioManager.stopNoise(m.pos);
                // Apply signal multiplier to any actively playing radio at this pos
                if (RadioAudioManager.isPlaying(m.pos)) {
                    RadioAudioManager.setSignalMultiplier(m.pos, m.signalStrength);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // === Player Radio Noise: server -> client ===

    public static class S2CPlayerReceiverNoise {
        /**
         * Player counterpart of S2CReceiverNoise. The noise calls take the entity id, while the
         * playing check and the multiplier use radioKey(entityId), the key S2CPlayerRadioSignal
         * played under.
         */
        public final int entityId;
        public final boolean active;
        public final float mixRatio;
        public final float volume;
        public final float signalStrength;

        public S2CPlayerReceiverNoise(int entityId, boolean active, float mixRatio, float volume, float signalStrength) {
            this.entityId = entityId; this.active = active; this.mixRatio = mixRatio; this.volume = volume; this.signalStrength = signalStrength;
        }
        public static void encode(S2CPlayerReceiverNoise m, FriendlyByteBuf b) {
            b.writeInt(m.entityId); b.writeBoolean(m.active); b.writeFloat(m.mixRatio); b.writeFloat(m.volume); b.writeFloat(m.signalStrength);
        }
        public static S2CPlayerReceiverNoise decode(FriendlyByteBuf b) {
            return new S2CPlayerReceiverNoise(b.readInt(), b.readBoolean(), b.readFloat(), b.readFloat(), b.readFloat());
        }
        public static void handle(S2CPlayerReceiverNoise m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                if (m.active) RadioAudioManager.startEntityNoise(m.entityId, m.volume, m.mixRatio);
                else RadioAudioManager.stopEntityNoise(m.entityId);
                int radioKey = RadioAudioManager.radioKey(m.entityId);
                if (RadioAudioManager.isEntityPlaying(radioKey)) {
                    RadioAudioManager.setEntitySignalMultiplier(radioKey, m.signalStrength);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // === Station Name: client → server (rename transmitter) ===

    public static class C2SStationName {
        /**
         * Renames a transmitter and immediately syncs the new name to clients tracking its chunk.
         */
        public final BlockPos pos;
        public final String name;
        public C2SStationName(BlockPos pos, String name) { this.pos = pos; this.name = name; }
        public static void encode(C2SStationName m, FriendlyByteBuf b) { b.m_130064_(m.pos); b.m_130070_(m.name); }
        public static C2SStationName decode(FriendlyByteBuf b) { return new C2SStationName(b.m_130135_(), b.m_130277_()); }
        public static void handle(C2SStationName m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                ServerPlayer p = ctx.get().getSender();
                if (p == null) return;
                BlockEntity be = p.m_9236_().m_7702_(m.pos);
                if (be instanceof tornezo.block.RadioTransmitterBlockEntity tx) {
                    // The name is set before the sync, so the S2CTransmitterSync built next
                    // already carries it.
                    tx.setStationName(m.name);
                    broadcastTransmitterSync(tx);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // === S2C: Radio Connected Pulse ===
    // Sent by the server to nearby players when a receiver connects or a tower is
    // connected to the radio network. Clients spawn a pulse particle and (for towers
    // only) play a network-pulse sound scaled by distance.

    public static class S2CRadioConnectedPulse {
        public final BlockPos pos;

        public S2CRadioConnectedPulse(BlockPos pos) { this.pos = pos; }

        public static void encode(S2CRadioConnectedPulse m, FriendlyByteBuf b) { b.m_130064_(m.pos); }

        public static S2CRadioConnectedPulse decode(FriendlyByteBuf b) {
            return new S2CRadioConnectedPulse(b.m_130135_());
        }

        public static void handle(S2CRadioConnectedPulse m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                net.minecraft.client.Minecraft mc = net.minecraft.client.Minecraft.m_91087_();
                // Nothing happens while f_91073_ is null on the client.
                if (mc.f_91073_ == null) return;

                // Towers (regular or smart) get a higher particle position and a pulse sound.
                net.minecraft.world.level.block.state.BlockState state = mc.f_91073_.m_8055_(m.pos);
                // The tower check uses the client's own copy of the block at pos, so one packet
                // type serves both receivers and towers. The particle sits 2 above the block base
                // for towers and 1 for others, centred with +0.5 on the other two axes.
                boolean isTower = state.m_60713_(tornezo.init.ModBlocks.RADIO_TOWER.get())
                        || state.m_60713_(tornezo.init.ModBlocks.SMART_RADIO_TOWER.get());

                double x = m.pos.m_123341_() + 0.5;
                double y = m.pos.m_123342_() + (isTower ? 2.0 : 1.0);
                double z = m.pos.m_123343_() + 0.5;

                // Spawn one pulse particle
                mc.f_91073_.m_7106_(
                        tornezo.init.ModParticles.RADIO_PULSE.get(),
                        x, y, z, 0, 0, 0);

                // Play tower pulse sound scaled by camera distance
                if (isTower && mc.f_91074_ != null) {
                    // Distance runs from the pulse point to the local player, with m_20188_
                    // supplying the vertical coordinate.
                    double dx = x - mc.f_91074_.m_20185_();
                    double dy = y - mc.f_91074_.m_20188_();
                    double dz = z - mc.f_91074_.m_20189_();
                    double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
                    float vol;
                    // Volume is 1 up to 15, 0 from 60, and linear in between. Example: a distance
                    // of 37.5 gives (60 - 37.5) / 45 = 0.5. At 15 the formula gives exactly 1 and
                    // at 60 exactly 0, so there is no jump at either end.
                    if (dist <= 15.0) {
                        vol = 1.0f; // full volume within 15 blocks
                    } else if (dist >= 60.0) {
                        vol = 0.0f;
                    } else {
                        // linear falloff between 15 and 60 blocks
                        vol = (float)((60.0 - dist) / 45.0);
                    }
                    // At zero volume the sound call is skipped entirely.
                    if (vol > 0.0f) {
                        mc.f_91073_.m_7785_(
                                x, y, z,
                                tornezo.init.ModSounds.TOWER_PULSE.get(),
                                net.minecraft.sounds.SoundSource.BLOCKS,
                                vol, 1.0f, false);
                    }
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // === Radio Info: server → client (block receiver) ===

    public static class S2CRadioInfo {
        /**
         * Station and track labels for a block receiver. tickRadioReceivers sends them alongside
         * each S2CRadioSignal, and S2CRadioSignalStop clears them.
         */
        public final BlockPos receiverPos;
        public final String stationName;
        public final String trackName;
        public S2CRadioInfo(BlockPos receiverPos, String stationName, String trackName) {
            this.receiverPos = receiverPos; this.stationName = stationName; this.trackName = trackName;
        }
        public static void encode(S2CRadioInfo m, FriendlyByteBuf b) {
            b.m_130064_(m.receiverPos); b.m_130070_(m.stationName); b.m_130070_(m.trackName);
        }
        public static S2CRadioInfo decode(FriendlyByteBuf b) {
            return new S2CRadioInfo(b.m_130135_(), b.m_130277_(), b.m_130277_());
        }
        public static void handle(S2CRadioInfo m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> RadioAudioManager.setRadioInfo(m.receiverPos, m.stationName, m.trackName));
            ctx.get().setPacketHandled(true);
        }
    }

    // === Radio Info: server → client (player receiver) ===

    public static class S2CPlayerRadioInfo {
        /**
         * Labels for a player receiver, keyed by the plain entity id; S2CPlayerRadioSignalStop
         * clears them using the same id.
         */
        public final int entityId;
        public final String stationName;
        public final String trackName;
        public S2CPlayerRadioInfo(int entityId, String stationName, String trackName) {
            this.entityId = entityId; this.stationName = stationName; this.trackName = trackName;
        }
        public static void encode(S2CPlayerRadioInfo m, FriendlyByteBuf b) {
            b.writeInt(m.entityId); b.m_130070_(m.stationName); b.m_130070_(m.trackName);
        }
        public static S2CPlayerRadioInfo decode(FriendlyByteBuf b) {
            return new S2CPlayerRadioInfo(b.readInt(), b.m_130277_(), b.m_130277_());
        }
        public static void handle(S2CPlayerRadioInfo m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> RadioAudioManager.setEntityRadioInfo(m.entityId, m.stationName, m.trackName));
            ctx.get().setPacketHandled(true);
        }
    }

    // === Radio Receiver Tick (per-tick signal evaluation) ===

    public static void tickRadioReceivers(net.minecraft.server.MinecraftServer server) {
        // Runs four passes in order: scanner HUD data, tower connection and pulses, block
        // receivers, player receivers. Receivers keep what they last sent (wasReceiving, lastUrl,
        // lastStartTime, lastNoiseRatio), and packets go out only when current coverage differs,
        // so steady state is not resent. Resetting lastNoiseRatio to -1 makes it differ from any
        // real ratio in 0..1 by more than 0.01, which forces a fresh noise packet.
        tornezo.radio.RadioFrequencyManager mgr = tornezo.radio.RadioFrequencyManager.get();

        // === Scanner HUD: push active transmitters to players holding a scanner ===
        for (ServerPlayer sp : server.m_6846_().m_11314_()) {
            // Only players holding a FREQUENCY_SCANNER in either hand get scanner data, and it is
            // rebuilt and sent on every call, even when unchanged or empty.
            boolean holding = sp.m_21205_().m_150930_(tornezo.init.ModItems.FREQUENCY_SCANNER.get())
                    || sp.m_21206_().m_150930_(tornezo.init.ModItems.FREQUENCY_SCANNER.get());
            if (!holding) continue;
            java.util.List<S2CScannerData.Entry> list = new java.util.ArrayList<>();
            for (tornezo.radio.RadioFrequencyManager.TransmitterInfo tx : mgr.getAllTransmitters()) {
                if (!tx.playing) continue;
                // Cheap range filter (no env-attenuation query in scanner HUD — keeps it light)
                double dx = tx.pos.m_123341_() - sp.m_20185_();
                double dz = tx.pos.m_123343_() - sp.m_20189_();
                // Compares a squared offset with 2000 * 2000 = 4,000,000, so no square root is
                // needed. Example: offsets of 1200 and 1700 give 1,440,000 + 2,890,000 =
                // 4,330,000, which is over the limit, so that transmitter is skipped.
                if (dx*dx + dz*dz > 2000*2000) continue; // 2000-block radius max
                list.add(new S2CScannerData.Entry(tx.frequency, tx.stationName, tx.pos));
            }
            // One packet per scanner holder, built separately because the range test depends on
            // that player's position.
            CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new S2CScannerData(list));
        }

        // === Towers: update connected state and send pulses to nearby players ===
        long nowTick = server.m_129921_(); // server tick counter
        // Iterates a copy of the tower collection, so the loop works over a fixed list.
        for (tornezo.radio.RadioFrequencyManager.TowerInfo tower : new java.util.ArrayList<>(mgr.getAllTowers())) {
            // Connection is evaluated for every tower, loaded or not, before the level checks.
            boolean connected = mgr.isTowerConnectedToNetwork(tower);
            net.minecraft.server.level.ServerLevel towerLvl = tower.level instanceof net.minecraft.server.level.ServerLevel sl ? sl : null;
            // Towers with no ServerLevel, or whose position fails m_46749_, still record the
            // current connection state. A tower that connected while skipped therefore does not
            // count as a first connect later.
            if (towerLvl == null || !towerLvl.m_46749_(tower.pos)) { tower.wasConnected = connected; continue; }
            net.minecraft.world.level.block.state.BlockState bs = towerLvl.m_8055_(tower.pos);
            // Update smart tower blockstate CONNECTED property
            if (tower.smart && bs.m_60713_(tornezo.init.ModBlocks.SMART_RADIO_TOWER.get())) {
                // The CONNECTED property is written only when it differs from the computed state,
                // so a steady tower causes no block update each pass.
                boolean current = bs.m_61143_(tornezo.block.SmartRadioTowerBlock.CONNECTED);
                if (current != connected) {
                    towerLvl.m_7731_(tower.pos, bs.m_61124_(tornezo.block.SmartRadioTowerBlock.CONNECTED, connected), 3);
                }
            }
            if (connected) {
                // First connect (or cooldown expired): send pulse to clients <256 blocks
                boolean firstConnect = !tower.wasConnected;
                // With a 140-tick gap, a tower that connects at tick 1000 pulses at 1000 as a
                // first connect, then at 1140, 1280 and so on while it stays connected.
                boolean dueForPulse = (nowTick - tower.lastPulseTick) >= 140L; // 7 s pulse interval
                // wasConnected is set true on every connected pass, so firstConnect is true only
                // on the first pass after a disconnected one.
                tower.wasConnected = true;
                if (firstConnect || dueForPulse) {
                    tower.lastPulseTick = nowTick;
                    // The pulse is skipped when m_60795_ is true for the state at the tower
                    // position. Otherwise it goes to players in that level whose m_20275_ value is
                    // below 256 * 256 = 65,536.
                    if (!bs.m_60795_()) {
                        for (ServerPlayer sp : towerLvl.m_6907_()) {
                            if (sp.m_20275_(tower.pos.m_123341_(), tower.pos.m_123342_(), tower.pos.m_123343_()) < 256.0 * 256.0) { // 256
                                CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new S2CRadioConnectedPulse(tower.pos));
                            }
                        }
                    }
                }
            } else {
                tower.wasConnected = false;
            }
        }

        // Snapshot of the receivers, like the tower copy, so the loop works over a fixed list.
        java.util.ArrayList<tornezo.radio.RadioFrequencyManager.ReceiverInfo> receiverSnapshot = new java.util.ArrayList<>(mgr.getAllReceivers());
        for (tornezo.radio.RadioFrequencyManager.ReceiverInfo receiver : receiverSnapshot) {
            net.minecraft.server.level.ServerLevel rxLevel = receiver.level instanceof net.minecraft.server.level.ServerLevel sl ? sl : null;
            // An unloaded receiver forgets everything it sent, without sending a stop. When it is
            // back, wasReceiving false and the -1 noise ratio make the next pass resend both
            // signal and noise.
            if (rxLevel == null || !rxLevel.m_46749_(receiver.pos)) {
                receiver.wasReceiving = false; receiver.lastUrl = ""; receiver.lastStartTime = 0; receiver.lastNoiseRatio = -1f;
                continue;
            }
            net.minecraft.world.level.block.entity.BlockEntity be = rxLevel.m_7702_(receiver.pos);
            // A registered receiver whose block entity is missing gets the same reset as an
            // unloaded one.
            tornezo.block.RadioReceiverBlockEntity rxBe = be instanceof tornezo.block.RadioReceiverBlockEntity rx ? rx : null;
            if (rxBe == null) {
                receiver.wasReceiving = false; receiver.lastUrl = ""; receiver.lastStartTime = 0; receiver.lastNoiseRatio = -1f;
                continue;
            }

            boolean powered = rxBe.isPowered();
            tornezo.radio.RadioFrequencyManager.CoverageResult cov = mgr.coverage(receiver.pos, receiver.frequency);
            tornezo.radio.RadioFrequencyManager.TransmitterInfo tx = cov.transmitter;
            // A receiver counts as receiving only when coverage found a transmitter and the block
            // is powered.
            boolean nowReceiving = (tx != null && powered);
            // Unpowered receivers report no signal (-1)
            float signalStrength = powered ? cov.strength : -1f;

            // Apply environment attenuation to signal strength and noise
            if (signalStrength > 0f) {
                // Attenuation applies only to positive strength. Example: strength 0.8 with
                // envMult 0.5 gives 0.4, and a product below 0 is clamped to 0. A strength of
                // exactly 0, or the unpowered -1, skips this step.
                float envMult = mgr.getEnvAttenuation(rxLevel, receiver.pos, receiver.frequency);
                signalStrength = signalStrength * envMult;
                // Clamp at 0: a fully-attenuated signal is zero, not -1
                signalStrength = Math.max(0f, signalStrength);
            }

            float noiseRatio;
            // Noise ratio is 0 when unpowered, 1 when there is no signal (-1), and 1 minus
            // strength otherwise. Example: strength 0.4 gives 0.6, and a clamped 0 gives full
            // static of 1.
            if (!powered) noiseRatio = 0.0f;
            else if (signalStrength < 0f) noiseRatio = 1.0f;
            else noiseRatio = 1.0f - signalStrength;

            if (nowReceiving) {
                boolean justConnected = !receiver.wasReceiving;
                // The signal is resent on any of four triggers: the first pass after not
                // receiving, needsUpdate set elsewhere, a different url, or a different start
                // time. Matching url and start time with neither flag set send nothing.
                boolean changed = justConnected || receiver.needsUpdate
                    || !tx.url.equals(receiver.lastUrl)
                    || tx.startTime != receiver.lastStartTime;
                if (changed) {
                    receiver.needsUpdate = false;
                    // The last-sent fields are updated before anything is sent, so the next pass
                    // compares against what was just broadcast.
                    receiver.wasReceiving = true;
                    receiver.lastTransmitterPos = tx.pos;
                    receiver.lastUrl = tx.url;
                    receiver.lastStartTime = tx.startTime;
                    // setReceiving(true) is called on every change, not only on the first connect.
                    rxBe.setReceiving(true);
                    float vol = rxBe.getVolume();
                    for (ServerPlayer sp : rxLevel.m_6907_()) {
                        // Each player below 256 * 256 by m_20275_ gets the signal and the labels,
                        // plus a connected pulse only on the first connect.
                        if (sp.m_20275_(receiver.pos.m_123341_(), receiver.pos.m_123342_(), receiver.pos.m_123343_()) < 256.0 * 256.0) { // 256
                            CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new S2CRadioSignal(receiver.pos, tx.url, tx.startTime, vol, tx.pos));
                            CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new S2CRadioInfo(receiver.pos, tx.stationName, tx.trackName));
                            if (justConnected)
                                CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new S2CRadioConnectedPulse(receiver.pos));
                        }
                    }
                }
                // Update noise state if changed, and with every signal sent
                if (changed || Math.abs(noiseRatio - receiver.lastNoiseRatio) > 0.01f) {
                    // Noise is resent with every signal, and otherwise only when the ratio moves
                    // by more than 0.01; example: 0.60 to 0.605 sends nothing, while 0.60 to 0.62
                    // sends. It is marked active only above 0.01, at 0.3 times the receiver
                    // volume, so a volume of 1.0 gives 0.3.
                    receiver.lastNoiseRatio = noiseRatio;
                    float vol = rxBe.getVolume();
                    for (ServerPlayer sp : rxLevel.m_6907_()) {
                        if (sp.m_20275_(receiver.pos.m_123341_(), receiver.pos.m_123342_(), receiver.pos.m_123343_()) < 256.0 * 256.0) { // 256
                            CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new S2CReceiverNoise(receiver.pos, noiseRatio > 0.01f, noiseRatio, vol * 0.3f, signalStrength));
                        }
                    }
                }
            } else {
                // Signal dropped or receiver powered off
                if (receiver.wasReceiving) {
                    // Losing the signal resets the last-sent fields and the block entity's
                    // receiving flag, then tells players in range to stop, which also clears their
                    // labels.
                    receiver.wasReceiving = false;
                    receiver.lastTransmitterPos = null;
                    receiver.lastUrl = "";
                    receiver.lastStartTime = 0;
                    rxBe.setReceiving(false);
                    for (ServerPlayer sp : rxLevel.m_6907_()) {
                        if (sp.m_20275_(receiver.pos.m_123341_(), receiver.pos.m_123342_(), receiver.pos.m_123343_()) < 256.0 * 256.0) { // 256
                            CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new S2CRadioSignalStop(receiver.pos));
                        }
                    }
                }
                // Update noise for no-signal but powered OR power-off transition
                float newNoiseRatio = powered ? 1.0f : 0.0f;
                // The target is full static 1 when powered without signal and 0 when unpowered,
                // sent only on a change of more than 0.01. Example: switching off a receiver that
                // was at 1.0 sends one packet with active false, and then nothing more while it
                // stays off.
                if (Math.abs(newNoiseRatio - receiver.lastNoiseRatio) > 0.01f) {
                    receiver.lastNoiseRatio = newNoiseRatio;
                    float vol = rxBe.getVolume();
                    for (ServerPlayer sp : rxLevel.m_6907_()) {
                        if (sp.m_20275_(receiver.pos.m_123341_(), receiver.pos.m_123342_(), receiver.pos.m_123343_()) < 256.0 * 256.0) { // 256
                            CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp), new S2CReceiverNoise(receiver.pos, powered, newNoiseRatio, vol * 0.3f, 0f));
                        }
                    }
                }
            }
        }

        // === Player Receivers ===
        for (tornezo.radio.RadioFrequencyManager.PlayerReceiverInfo pr : mgr.getAllPlayerReceivers()) {
            // Finds the online player by a linear search over the player list. A receiver whose
            // player is gone is unregistered and skipped.
            net.minecraft.server.level.ServerPlayer sp = null;
            for (net.minecraft.server.level.ServerPlayer p : server.m_6846_().m_11314_()) {
                if (p.m_19879_() == pr.entityId) { sp = p; break; }
            }
            if (sp == null) {
                mgr.unregisterPlayerReceiver(pr.entityId);
                continue;
            }
            // The player's position is refreshed first, so coverage and attenuation below use
            // where the player is now.
            pr.currentPos = sp.m_20183_();
            // Sync high-quality state from the player's receiver item
            net.minecraft.world.item.ItemStack activeReceiver = findReceiverItem(sp);
            // Quality follows the receiver item found now, preferring the flagged one; with no
            // receiver item, the previous value is kept.
            if (!activeReceiver.m_41619_()) pr.highQuality = isHighQualityReceiver(activeReceiver);
            // If quality changed while receiving, update the client
            if (pr.wasReceiving && pr.highQuality != pr.lastSentHighQuality) {
                // When quality flips while receiving, only the quality packet is sent; the stream
                // keeps playing and only its effect changes.
                pr.lastSentHighQuality = pr.highQuality;
                net.minecraft.server.level.ServerPlayer qSp = sp;
                CHANNEL.send(PacketDistributor.PLAYER.with(() -> qSp),
                        new S2CPlayerRadioQuality(pr.entityId, pr.highQuality));
            }
            // Reachability and strength come from two separate manager calls, not from one
            // coverage result as for block receivers.
            tornezo.radio.RadioFrequencyManager.TransmitterInfo tx = mgr.findReachableTransmitter(pr.currentPos, pr.frequency);
            boolean nowReceiving = (tx != null);
            float signalStrength = mgr.getSignalStrength(pr.currentPos, pr.frequency);

            // Apply environment attenuation
            if (signalStrength > 0f) {
                // Attenuation is queried in the player's current level.
                float envMult = mgr.getEnvAttenuation(sp.m_284548_(), pr.currentPos, pr.frequency);
                signalStrength = signalStrength * envMult;
                // Clamp at 0: a fully-attenuated signal is zero, not -1
                signalStrength = Math.max(0f, signalStrength);
            }

            // Same noise rule as for block receivers, minus the unpowered case; a player receiver
            // is registered only while switched on.
            float noiseRatio = (signalStrength < 0) ? 1.0f : 1.0f - signalStrength;

            if (nowReceiving) {
                // Same four triggers as for block receivers. When sending, lastSentHighQuality is
                // updated too, so the quality check above does not resend what the signal packet
                // already carried.
                boolean changed = !pr.wasReceiving || pr.needsUpdate || !tx.url.equals(pr.lastUrl)
                        || tx.startTime != pr.lastStartTime;
                if (changed) {
                    pr.needsUpdate = false;
                    pr.wasReceiving = true; pr.lastUrl = tx.url; pr.lastStartTime = tx.startTime;
                    pr.lastSentHighQuality = pr.highQuality;
                    net.minecraft.server.level.ServerPlayer finalSp = sp;
                    CHANNEL.send(PacketDistributor.PLAYER.with(() -> finalSp),
                            new S2CPlayerRadioSignal(pr.entityId, tx.url, tx.startTime, pr.volume, tx.pos, pr.highQuality));
                    CHANNEL.send(PacketDistributor.PLAYER.with(() -> finalSp),
                            new S2CPlayerRadioInfo(pr.entityId, tx.stationName, tx.trackName));
                }
                // Player noise uses pr.volume, the volume set at registration or by
                // C2SPlayerReceiverVolume, times 0.3.
                if (changed || Math.abs(noiseRatio - pr.lastNoiseRatio) > 0.01f) {
                    pr.lastNoiseRatio = noiseRatio;
                    net.minecraft.server.level.ServerPlayer finalSp = sp;
                    CHANNEL.send(PacketDistributor.PLAYER.with(() -> finalSp),
                            new S2CPlayerReceiverNoise(pr.entityId, noiseRatio > 0.01f, noiseRatio, pr.volume * 0.3f, signalStrength));
                }
            } else {
                // Losing the signal sends a stop once. While out of range the noise is held at
                // full static and is resent only if lastNoiseRatio has moved away from 1 by more
                // than 0.01.
                if (pr.wasReceiving) {
                    pr.wasReceiving = false; pr.lastUrl = ""; pr.lastStartTime = 0;
                    net.minecraft.server.level.ServerPlayer finalSp = sp;
                    CHANNEL.send(PacketDistributor.PLAYER.with(() -> finalSp),
                            new S2CPlayerRadioSignalStop(pr.entityId));
                }
                if (Math.abs(1.0f - pr.lastNoiseRatio) > 0.01f) {
                    pr.lastNoiseRatio = 1.0f;
                    net.minecraft.server.level.ServerPlayer finalSp = sp;
                    CHANNEL.send(PacketDistributor.PLAYER.with(() -> finalSp),
                            new S2CPlayerReceiverNoise(pr.entityId, true, 1.0f, pr.volume * 0.3f, 0f));
                }
            }
        }
    }

    // Reads the cassette URL from the inventory stored in a boombox item's block entity tag
    public static String getCassetteUrlFromItem(ItemStack boombox) {
        // Reads the boombox's stored block-entity data: the inventory tag is loaded into a fresh
        // one-slot ItemStackHandler, and slot 0 is checked for a CassetteItem. A missing tag, an
        // empty slot or any other item gives an empty string, which callers treat as nothing to
        // play.
        CompoundTag beTag = boombox.m_41737_("BlockEntityTag");
        if (beTag != null && beTag.m_128441_("inventory")) {
            ItemStackHandler inv = new ItemStackHandler(1);
            inv.deserializeNBT(beTag.m_128469_("inventory"));
            ItemStack cassette = inv.getStackInSlot(0);
            if (!cassette.m_41619_() && cassette.m_41720_() instanceof CassetteItem) {
                return CassetteItem.getUrl(cassette);
            }
            return "";
        }
        return "";
    }

    /**
     * Walks BOOMBOX_ENTITY_PLAYERS and removes entries through the iterator. An id with no online
     * player is dropped silently. One whose player no longer has a playing boombox is dropped, and
     * a stop (empty url) goes to that player and to everyone tracking them.
     */
    public static void checkBoomboxPlayers(MinecraftServer server) {
        Iterator<Integer> it = BOOMBOX_ENTITY_PLAYERS.iterator();
        while (it.hasNext()) {
            int id = it.next();
            ServerPlayer player = null;
            for (ServerPlayer p : server.m_6846_().m_11314_()) {
                if (p.m_19879_() == id) { player = p; break; }
            }
            // No packet is sent here, because there is no online player to address the distributor
            // to.
            if (player == null) { it.remove(); continue; }
            if (!hasBoomboxPlaying(player)) {
                it.remove();
                ServerPlayer finalPlayer = player;
                CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> finalPlayer),
                        new S2CBoomboxEntityPlay(id, "", 0, 0));
            }
        }
    }

    /**
     * Decides on the first stack in slot order that is a BoomboxItem flagged playing. It returns
     * true if that stack still has a cassette url; otherwise it clears the stack's flag and
     * returns false without looking at later slots. Example: a flagged boombox whose cassette was
     * removed is switched off here and reported as not playing.
     */
    private static boolean hasBoomboxPlaying(ServerPlayer player) {
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            var stack = player.m_150109_().m_8020_(i);
            if (stack.m_41720_() instanceof BoomboxItem && stack.m_41782_()
                    && stack.m_41783_().m_128471_("boombox_playing")) {
                String url = getCassetteUrlFromItem(stack);
                if (!url.isEmpty()) return true;
                stack.m_41783_().m_128379_("boombox_playing", false);
                return false;
            }
        }
        return false;
    }

    /**
     * Brings a player who starts tracking target up to date. For the first flagged boombox in the
     * target's inventory that has a url, it sends play with the stored start time, so the tracker
     * joins mid-track, then repeat and pause if they are set. The loop stops at the first flagged
     * boombox even when its url is empty.
     */
    public static void onStartTracking(ServerPlayer tracker, ServerPlayer target) {
        for (int i = 0; i < target.m_150109_().m_6643_(); i++) {
            var stack = target.m_150109_().m_8020_(i);
            if (stack.m_41720_() instanceof BoomboxItem && stack.m_41782_()
                    && stack.m_41783_().m_128471_("boombox_playing")) {
                String url = getCassetteUrlFromItem(stack);
                if (!url.isEmpty()) {
                    long startTime = stack.m_41783_().m_128454_("boombox_startTime");
                    float vol = stack.m_41783_().m_128457_("boombox_volume");
                    // Same volume fallback as the play handler: 0 or less becomes 1.0.
                    if (vol <= 0) vol = 1.0f;
                    CHANNEL.send(PacketDistributor.PLAYER.with(() -> tracker),
                            new S2CBoomboxEntityPlay(target.m_19879_(), url, startTime, vol));
                    // Repeat and pause are sent after play, and only when their flags are true.
                    if (stack.m_41783_().m_128471_("boombox_repeat")) CHANNEL.send(PacketDistributor.PLAYER.with(() -> tracker),
                            new S2CBoomboxRepeat(false, BlockPos.f_121853_, target.m_19879_(), true));
                    if (stack.m_41783_().m_128471_("boombox_paused")) CHANNEL.send(PacketDistributor.PLAYER.with(() -> tracker),
                            new S2CBoomboxEntityPause(target.m_19879_(), true));
                }
                break;
            }
        }
    }

    // === S2C: Player Receiver Quality ===
    // Tells a client whether their player receiver is currently in high or low quality mode.
    // Low quality → old-radio effect; High quality → clean playback.

    public static class S2CPlayerRadioQuality {
        public final int entityId;
        public final boolean highQuality;

        public S2CPlayerRadioQuality(int entityId, boolean highQuality) {
            this.entityId = entityId; this.highQuality = highQuality;
        }

        public static void encode(S2CPlayerRadioQuality m, FriendlyByteBuf b) {
            b.writeInt(m.entityId); b.writeBoolean(m.highQuality);
        }

        public static S2CPlayerRadioQuality decode(FriendlyByteBuf b) {
            return new S2CPlayerRadioQuality(b.readInt(), b.readBoolean());
        }

        public static void handle(S2CPlayerRadioQuality m, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                // Uses radioKey like S2CPlayerRadioSignal, so it switches the effect on the
                // receiver playback already set up for this entity.
                int key = RadioAudioManager.radioKey(m.entityId);
                RadioAudioManager.setEntityOldRadioEffect(key, !m.highQuality);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    // === S2C: Scanner HUD Data ===
    // Sent to clients holding a Frequency Scanner.
    // Lists all currently-playing transmitters within range with their freq/name/pos.
    public static class S2CScannerData {
        /**
         * One HUD row for a playing transmitter, built from RadioFrequencyManager.TransmitterInfo
         * in tickRadioReceivers.
         */
        public static class Entry {
            public final float freq;
            public final String station;
            public final BlockPos pos;
            public Entry(float freq, String station, BlockPos pos) { this.freq = freq; this.station = station; this.pos = pos; }
        }
        public final java.util.List<Entry> entries;
        public S2CScannerData(java.util.List<Entry> entries) { this.entries = entries; }

        public static void encode(S2CScannerData m, FriendlyByteBuf b) {
            // The count goes first, then each entry as float, string and position; decode reads
            // the count with m_130242_ and the entries in the same order.
            b.m_130130_(m.entries.size());
            for (Entry e : m.entries) {
                b.writeFloat(e.freq);
                // A null station name is written as an empty string, so the client receives ""
                // instead of null.
                b.m_130070_(e.station == null ? "" : e.station);
                b.m_130064_(e.pos);
            }
        }
        public static S2CScannerData decode(FriendlyByteBuf b) {
            int n = b.m_130242_();
            // The list is pre-sized to the count n read from the packet.
            java.util.List<Entry> out = new java.util.ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                out.add(new Entry(b.readFloat(), b.m_130277_(), b.m_130135_()));
            }
            return new S2CScannerData(out);
        }
        public static void handle(S2CScannerData m, Supplier<NetworkEvent.Context> ctx) {
            // The decoded list is handed to ScannerHudOverlay.setData as received.
            ctx.get().enqueueWork(() -> tornezo.client.ScannerHudOverlay.setData(m.entries));
            ctx.get().setPacketHandled(true);
        }
    }

    // === S2C: Command Play (block) ===
    // Plays audio at a block position.
    public static class S2CCommandPlayBlock {
        /**
         * Forwards pos, url and volume unchanged to playCommandBlockSound.
         */
        public final BlockPos pos;
        public final String url;
        public final float volume;

        public S2CCommandPlayBlock(BlockPos pos, String url, float volume) {
            this.pos = pos; this.url = url; this.volume = volume;
        }
        public static void encode(S2CCommandPlayBlock m, net.minecraft.network.FriendlyByteBuf b) {
            b.m_130064_(m.pos); b.m_130070_(m.url); b.writeFloat(m.volume);
        }
        public static S2CCommandPlayBlock decode(net.minecraft.network.FriendlyByteBuf b) {
            return new S2CCommandPlayBlock(b.m_130135_(), b.m_130277_(), b.readFloat());
        }
        public static void handle(S2CCommandPlayBlock m, java.util.function.Supplier<net.minecraftforge.network.NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> tornezo.audio.RadioAudioManager.playCommandBlockSound(m.pos, m.url, m.volume));
            ctx.get().setPacketHandled(true);
        }
    }

    // === S2C: PlayGlobal ===
    // Plays a command-triggered sound without a block position.
    public static class S2CCommandPlayGlobal {
        /**
         * Forwards entityId, url and volume unchanged to playCommandGlobalSound.
         */
        public final int entityId;
        public final String url;
        public final float volume;
        public S2CCommandPlayGlobal(int entityId, String url, float volume) {
            this.entityId = entityId; this.url = url; this.volume = volume;
        }
        public static void encode(S2CCommandPlayGlobal m, net.minecraft.network.FriendlyByteBuf b) {
            b.writeInt(m.entityId); b.m_130070_(m.url); b.writeFloat(m.volume);
        }
        public static S2CCommandPlayGlobal decode(net.minecraft.network.FriendlyByteBuf b) {
            return new S2CCommandPlayGlobal(b.readInt(), b.m_130277_(), b.readFloat());
        }
        public static void handle(S2CCommandPlayGlobal m, java.util.function.Supplier<net.minecraftforge.network.NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> tornezo.audio.RadioAudioManager.playCommandGlobalSound(m.entityId, m.url, m.volume));
            ctx.get().setPacketHandled(true);
        }
    }

    // === S2C: StopGlobal ===
    // Stops all command-triggered sounds.
    public static class S2CCommandStopAll {
        /**
         * Carries no data: encode writes nothing and decode builds a new empty instance, so the
         * message id alone tells the client to stop all command sounds.
         */
        public S2CCommandStopAll() {}
        public static void encode(S2CCommandStopAll m, net.minecraft.network.FriendlyByteBuf b) {}
        public static S2CCommandStopAll decode(net.minecraft.network.FriendlyByteBuf b) {
            return new S2CCommandStopAll();
        }
        public static void handle(S2CCommandStopAll m, java.util.function.Supplier<net.minecraftforge.network.NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(tornezo.audio.RadioAudioManager::stopAllCommandSounds);
            ctx.get().setPacketHandled(true);
        }
    }
}
