// Stand-in for Forge 47's net.minecraftforge.server.ServerLifecycleHooks (host stand-in, see README).
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() { return currentServer; }

    /** Host: set when the server starts, cleared when it stops. */
    public static void setCurrentServer(MinecraftServer server) { currentServer = server; }
}
