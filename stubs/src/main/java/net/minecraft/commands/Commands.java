// Stand-in for Minecraft 1.20.1's net.minecraft.commands.Commands (host stand-in, see README).
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;

import java.util.Map;

/**
 * The server's commands: a brigadier dispatcher holding the vanilla commands the host has
 * (/gamerule for every integer rule) and whatever the mods register through RegisterCommandsEvent,
 * which the constructor fires as the game's does.
 */
public class Commands {
    public static final int LEVEL_GAMEMASTERS = 2;

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        registerGameRule(dispatcher);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    /** literal */
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    /** argument */
    public static <T> RequiredArgumentBuilder<CommandSourceStack, T> m_82129_(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    /** getDispatcher */
    public CommandDispatcher<CommandSourceStack> getDispatcher() { return dispatcher; }

    /**
     * performPrefixedCommand: runs a chat command line (a leading "/" is dropped). A failure is reported
     * to the source as the chat shows it: the error, then the input up to the error and "<--[HERE]".
     * Returns the command's result, 0 on failure.
     */
    public int performPrefixedCommand(CommandSourceStack source, String line) {
        String command = line.startsWith("/") ? line.substring(1) : line;
        try {
            return dispatcher.execute(command, source);
        } catch (CommandSyntaxException e) {
            source.m_81352_(Component.m_237113_(e.getRawMessage().getString()));
            if (e.getInput() != null && e.getCursor() >= 0) {
                int j = Math.min(e.getInput().length(), e.getCursor());
                StringBuilder context = new StringBuilder();
                if (j > 10) context.append("...");
                context.append(e.getInput(), Math.max(0, j - 10), j);
                if (j < e.getInput().length()) context.append(e.getInput().substring(j));
                context.append("<--[HERE]");
                source.m_81352_(Component.m_237113_(context.toString()));
            }
            return 0;
        } catch (RuntimeException e) {
            source.m_81352_(Component.m_237113_("An unexpected error occurred trying to execute that command"));
            org.apache.logging.log4j.LogManager.getLogger("Commands").error("Command exception: /{}", command, e);
            return 0;
        }
    }

    /** The vanilla /gamerule command, for the registered integer rules: query and set. */
    private static void registerGameRule(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root = m_82127_("gamerule").requires(s -> s.m_6761_(LEVEL_GAMEMASTERS));
        for (Map.Entry<GameRules.Key<?>, GameRules.Type<?>> e : GameRules.registeredRules().entrySet()) {
            if (!(e.getValue().createRule() instanceof GameRules.IntegerValue)) continue;
            @SuppressWarnings("unchecked")
            GameRules.Key<GameRules.IntegerValue> key = (GameRules.Key<GameRules.IntegerValue>) e.getKey();
            String name = key.m_46328_();
            root.then(m_82127_(name)
                    .executes(ctx -> {
                        int value = ctx.getSource().m_81377_().m_129900_().m_46215_(key);
                        ctx.getSource().m_288197_(() -> Component.m_237113_("Gamerule " + name + " is currently set to: " + value), false);
                        return value;
                    })
                    .then(m_82129_("value", IntegerArgumentType.integer())
                            .executes(ctx -> {
                                int value = IntegerArgumentType.getInteger(ctx, "value");
                                ctx.getSource().m_81377_().m_129900_().m_46170_(key).set(value);
                                ctx.getSource().m_288197_(() -> Component.m_237113_("Gamerule " + name + " is now set to: " + value), true);
                                return value;
                            })));
        }
        dispatcher.register(root);
    }
}
