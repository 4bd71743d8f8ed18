// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerLevel (host stand-in, see README).
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;

import javax.annotation.Nullable;
import java.util.ArrayList;
import java.util.List;

/** The server's level: its players are the server's players standing in it. */
public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    /** getServer */
    public MinecraftServer m_7654_() { return server; }

    /** players(): the server's players in this level. */
    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> result = new ArrayList<>();
        for (ServerPlayer p : server.m_6846_().m_11314_()) {
            if (p.m_284548_() == this) result.add(p);
        }
        return result;
    }

    /** getEntity(id): players first, then the other entities. */
    @Override
    @Nullable
    public Entity m_6815_(int id) {
        return super.m_6815_(id);
    }
}
