// Stand-in for Minecraft 1.20.1's net.minecraft.server.MinecraftServer (host stand-in, see README).
package net.minecraft.server;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.storage.LevelResource;

import java.nio.file.Path;

/**
 * The integrated server: one world folder, one ServerLevel, the PlayerList, the GameRules, the
 * Commands and the tick count. The host (host.Game) drives its ticks.
 */
public class MinecraftServer {
    private final Path worldDir;
    private final GameRules gameRules;
    private final PlayerList playerList;
    private final ServerLevel level;
    private Commands commands;
    private int tickCount;

    public MinecraftServer(Path worldDir) {
        this.worldDir = worldDir.toAbsolutePath().normalize();
        this.gameRules = new GameRules();
        this.playerList = new PlayerList(this);
        this.level = new ServerLevel(this);
    }

    /** getPlayerList */
    public PlayerList m_6846_() { return playerList; }

    /** getGameRules */
    public GameRules m_129900_() { return gameRules; }

    /** getTickCount */
    public int m_129921_() { return tickCount; }

    /** Host: the one level (the overworld). */
    public ServerLevel level() { return level; }

    /** getWorldPath(resource): a path inside the world folder (ROOT = the folder itself). */
    public Path m_129843_(LevelResource resource) {
        return worldDir.resolve(resource.getId()).normalize();
    }

    /**
     * Host: the server's commands. Made on first use (the game makes them when the server starts,
     * after the mods are loaded); making them fires RegisterCommandsEvent as the game does.
     */
    public Commands getCommands() {
        if (commands == null) commands = new Commands();
        return commands;
    }

    /** Host: one server tick's bookkeeping (tick count and game time); host.Game fires the tick events around it. */
    public void tick() {
        tickCount++;
        level.tickTime();
    }

    /** Host: stops the server (players leave). */
    public void stop() {
        for (var p : new java.util.ArrayList<>(playerList.m_11314_())) playerList.remove(p);
    }
}
