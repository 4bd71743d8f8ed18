// Stand-in for Forge 47's net.minecraftforge.network.PacketDistributor (host stand-in, see README).
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.server.ServerLifecycleHooks;

/** Who a server→client message goes to. */
public class PacketDistributor<T> {
    /** View distance of the host's server, in chunks. */
    public static final int VIEW_DISTANCE_CHUNKS = 10;
    /** Tracking range of players, in blocks (horizontal distance). */
    public static final double TRACKING_RANGE = 64.0;

    /** That one player. */
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(p -> List.of(p));

    /** Every player within the view distance of the chunk. */
    public static final PacketDistributor<LevelChunk> TRACKING_CHUNK = new PacketDistributor<>(PacketDistributor::trackingChunk);

    /** The entity (when a player) and every player tracking it. */
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(PacketDistributor::trackingEntityAndSelf);

    private final Function<T, List<ServerPlayer>> players;

    private PacketDistributor(Function<T, List<ServerPlayer>> players) { this.players = players; }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> players.apply(input.get()));
    }

    /** A resolved destination: the players are found when the message is sent. */
    public static class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(Supplier<List<ServerPlayer>> players) { this.players = players; }

        /** Host: the players this target reaches now. */
        public List<ServerPlayer> players() { return players.get(); }
    }

    private static List<ServerPlayer> allPlayers() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        return server == null ? List.of() : new ArrayList<>(server.m_6846_().m_11314_());
    }

    private static List<ServerPlayer> trackingChunk(LevelChunk chunk) {
        List<ServerPlayer> out = new ArrayList<>();
        int cx = chunk.m_7697_().f_45578_, cz = chunk.m_7697_().f_45579_;
        for (ServerPlayer p : allPlayers()) {
            if (p.m_9236_() != chunk.m_62953_()) continue;
            int px = ((int) Math.floor(p.m_20185_())) >> 4, pz = ((int) Math.floor(p.m_20189_())) >> 4;
            if (Math.max(Math.abs(px - cx), Math.abs(pz - cz)) <= VIEW_DISTANCE_CHUNKS) out.add(p);
        }
        return out;
    }

    /** Host: whether the tracker is within tracking range of the entity (same level, horizontal distance). */
    public static boolean isTracking(Entity tracker, Entity entity) {
        if (tracker.m_9236_() != entity.m_9236_()) return false;
        double dx = tracker.m_20185_() - entity.m_20185_(), dz = tracker.m_20189_() - entity.m_20189_();
        return dx * dx + dz * dz <= TRACKING_RANGE * TRACKING_RANGE;
    }

    private static List<ServerPlayer> trackingEntityAndSelf(Entity entity) {
        List<ServerPlayer> out = new ArrayList<>();
        if (entity instanceof ServerPlayer sp) out.add(sp);
        for (ServerPlayer p : allPlayers()) {
            if (p != entity && isTracking(p, entity)) out.add(p);
        }
        return out;
    }
}
