// Stand-in for Forge 47's net.minecraftforge.network.simple.SimpleChannel (host stand-in, see README).
package net.minecraftforge.network.simple;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A channel of indexed messages. Every message goes through the wire format: encoded into a
 * FriendlyByteBuf, decoded from it, and the decoded copy is handed to the handler. Messages to the
 * local player are handled by its client at once; messages to a remote player are kept in its
 * received list.
 */
public class SimpleChannel {
    private static final Logger LOGGER = LogManager.getLogger();

    private final ResourceLocation name;
    private final String version;
    private final Map<Integer, MessageHandler<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, MessageHandler<?>> byClass = new LinkedHashMap<>();
    private final List<Delivery> log = Collections.synchronizedList(new ArrayList<>());
    private final Map<Class<?>, Integer> counts = Collections.synchronizedMap(new HashMap<>());

    /** Host: the registered message types. */
    public java.util.Set<Class<?>> messageTypes() { return byClass.keySet(); }

    /** Host: one message delivered (to == null: to the server). */
    public record Delivery(Object message, ServerPlayer to, ServerPlayer from) {
        public boolean toServer() { return to == null; }
    }

    private record MessageHandler<MSG>(int index, Class<MSG> type, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                       Function<FriendlyByteBuf, MSG> decoder,
                                       BiConsumer<MSG, Supplier<NetworkEvent.Context>> handler) {
    }

    public SimpleChannel(ResourceLocation name, String version) {
        this.name = name;
        this.version = version;
    }

    public <MSG> void registerMessage(int index, Class<MSG> messageType, BiConsumer<MSG, FriendlyByteBuf> encoder,
                                      Function<FriendlyByteBuf, MSG> decoder,
                                      BiConsumer<MSG, Supplier<NetworkEvent.Context>> messageConsumer) {
        if (index < 0 || index > 255) throw new IllegalArgumentException("Message index out of range: " + index);
        if (byIndex.containsKey(index)) throw new IllegalArgumentException("Message index " + index + " already used on " + name);
        if (byClass.containsKey(messageType)) throw new IllegalArgumentException("Message " + messageType.getName() + " registered twice on " + name);
        MessageHandler<MSG> h = new MessageHandler<>(index, messageType, encoder, decoder, messageConsumer);
        byIndex.put(index, h);
        byClass.put(messageType, h);
    }

    /** Sends a message from the server to the target's players. */
    public <MSG> void send(PacketDistributor.PacketTarget target, MSG message) {
        for (ServerPlayer p : target.players()) {
            log.add(new Delivery(message, p, null));
            counts.merge(message.getClass(), 1, Integer::sum);
            if (isLocal(p)) {
                deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_CLIENT, null));
            } else {
                encodeDecode(message); // what a remote client would receive is still written to the wire
                p.received.add(message);
            }
        }
    }

    /** Sends a message from the local client to the server. */
    public <MSG> void sendToServer(MSG message) {
        ServerPlayer sender = localServerPlayer();
        if (sender == null) {
            LOGGER.warn("Dropping {} sent to the server: the client is not connected", message.getClass().getSimpleName());
            return;
        }
        log.add(new Delivery(message, null, sender));
        counts.merge(message.getClass(), 1, Integer::sum);
        deliver(message, new NetworkEvent.Context(NetworkDirection.PLAY_TO_SERVER, sender));
    }

    private static boolean isLocal(ServerPlayer p) { return p.local; }

    private static ServerPlayer localServerPlayer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (p.local) return p;
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private <MSG> MessageHandler<MSG> handlerFor(MSG message) {
        MessageHandler<MSG> h = (MessageHandler<MSG>) byClass.get(message.getClass());
        if (h == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on " + name);
        return h;
    }

    private <MSG> MSG encodeDecode(MSG message) {
        MessageHandler<MSG> h = handlerFor(message);
        FriendlyByteBuf buf = new FriendlyByteBuf();
        buf.writeByte(h.index());
        h.encoder().accept(message, buf);
        int index = buf.readUnsignedByte();
        @SuppressWarnings("unchecked")
        MessageHandler<MSG> rh = (MessageHandler<MSG>) byIndex.get(index);
        MSG decoded = rh.decoder().apply(buf);
        if (buf.readableBytes() > 0) {
            LOGGER.warn("{} left {} unread bytes", message.getClass().getSimpleName(), buf.readableBytes());
        }
        buf.release();
        return decoded;
    }

    private <MSG> void deliver(MSG message, NetworkEvent.Context context) {
        MSG decoded = encodeDecode(message);
        MessageHandler<MSG> h = handlerFor(decoded);
        h.handler().accept(decoded, () -> context);
    }

    public ResourceLocation getName() { return name; }

    /** Host: every message sent on this channel (in order). */
    public List<Delivery> log() { synchronized (log) { return new ArrayList<>(log); } }

    /** Host: how many times a message class was delivered (one per receiving player). */
    public int count(Class<?> messageType) { return counts.getOrDefault(messageType, 0); }

    /** Host: forgets the log and the counters (a new game). */
    public void clearLog() { log.clear(); counts.clear(); }

    @Override
    public String toString() { return "SimpleChannel[" + name + " v" + version + "]"; }
}
