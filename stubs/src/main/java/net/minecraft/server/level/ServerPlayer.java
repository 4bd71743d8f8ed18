// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerPlayer (host stand-in, see README).
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.List;

/** A player on the server. One is the local player (the client's); others are remote. */
public class ServerPlayer extends Player {
    private final MinecraftServer server;
    /** Host: true for the local (single-player) player, whose client runs in this JVM. */
    public boolean local;
    /** Host: messages sent to this player over the network when it is remote (the client is not here). */
    public final List<Object> received = new ArrayList<>();
    /** Host: what sendSystemMessage (m_213846_) was given: chat and command feedback. */
    public final List<Component> messages = new ArrayList<>();
    /** Host: the permission level of a remote player (the local player has 4, as a single-player owner with cheats). */
    public int permissionLevel;

    public ServerPlayer(MinecraftServer server, ServerLevel level, String name) {
        super(level, name);
        this.server = server;
    }

    /** serverLevel */
    public ServerLevel m_284548_() { return (ServerLevel) m_9236_(); }

    /** Host: the player's name (same as getPlayerName()). */
    public String getNameString() { return getPlayerName(); }

    /** sendSystemMessage: kept readable in {@link #messages}. */
    @Override
    public void m_213846_(Component message) {
        messages.add(message);
    }

    /** Host: the permission level (local player: 4). */
    public int getPermissionLevel() { return local ? 4 : permissionLevel; }

    /** createCommandSourceStack: this player as a command source (its position, level and permission). */
    public CommandSourceStack m_20203_() {
        return new CommandSourceStack(server, m_284548_(), new Vec3(m_20185_(), m_20186_(), m_20189_()),
                getPermissionLevel(), getPlayerName(), this);
    }

    @Override
    public String toString() { return "ServerPlayer['" + getPlayerName() + "'/" + m_19879_() + "]"; }
}
