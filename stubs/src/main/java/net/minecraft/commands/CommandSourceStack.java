// Stand-in for Minecraft 1.20.1's net.minecraft.commands.CommandSourceStack (host stand-in, see README).
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import javax.annotation.Nullable;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

/**
 * Who runs a command: server, level, position, permission level, and the entity (a player) if any.
 * Everything sent back (sendSuccess / sendFailure) is kept in {@link #feedback}; when the source is a
 * player it also reaches the player's chat (sendSystemMessage), as in the game.
 */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerLevel level;
    private final Vec3 position;
    private final int permissionLevel;
    private final String textName;
    @Nullable
    private final Entity entity;
    /** Host: the answers this source got, in order. */
    public final List<Component> feedback;

    public CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, int permissionLevel,
                              String textName, @Nullable Entity entity) {
        this(server, level, position, permissionLevel, textName, entity, new ArrayList<>());
    }

    private CommandSourceStack(MinecraftServer server, ServerLevel level, Vec3 position, int permissionLevel,
                               String textName, @Nullable Entity entity, List<Component> feedback) {
        this.server = server;
        this.level = level;
        this.position = position;
        this.permissionLevel = permissionLevel;
        this.textName = textName;
        this.entity = entity;
        this.feedback = feedback;
    }

    /** hasPermission(level) */
    public boolean m_6761_(int level) { return permissionLevel >= level; }

    /** getPosition */
    public Vec3 m_81371_() { return position; }

    /** getLevel */
    public ServerLevel m_81372_() { return level; }

    /** getServer */
    public MinecraftServer m_81377_() { return server; }

    /** getEntity, or null */
    @Nullable
    public Entity m_81373_() { return entity; }

    /** sendSuccess(supplier, broadcastToAdmins) */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        send(message.get());
    }

    /** sendFailure */
    public void m_81352_(Component message) {
        send(message);
    }

    /** Host alias of m_81352_. */
    public void sendFailure(Component message) { m_81352_(message); }

    private void send(Component message) {
        feedback.add(message);
        if (entity instanceof ServerPlayer p) p.m_213846_(message);
    }

}
