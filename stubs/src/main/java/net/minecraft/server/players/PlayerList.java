// Stand-in for Minecraft 1.20.1's net.minecraft.server.players.PlayerList (host stand-in, see README).
package net.minecraft.server.players;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import javax.annotation.Nullable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The players on the server. */
public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();

    public PlayerList(MinecraftServer server) { this.server = server; }

    /** Host: the server. */
    public MinecraftServer getServer() { return server; }

    /** getPlayers */
    public List<ServerPlayer> m_11314_() { return Collections.unmodifiableList(players); }

    /** getPlayerByName, or null */
    @Nullable
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.getPlayerName().equalsIgnoreCase(name)) return p;
        return null;
    }

    /** Host: the player joins (and enters its level). */
    public void add(ServerPlayer player) {
        if (!players.contains(player)) players.add(player);
    }

    /** Host: the player leaves. */
    public void remove(ServerPlayer player) {
        players.remove(player);
    }
}
