// Stand-in for Minecraft 1.20.1's net.minecraft.commands.arguments.EntityArgument (host stand-in, see README).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/** An entity selector argument; the host knows players only: @a, @p, @s or a player name. */
public class EntityArgument implements ArgumentType<String> {
    private final boolean single;
    private final boolean playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    /** players() */
    public static EntityArgument m_91470_() { return new EntityArgument(false, true); }

    @Override
    public String parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            if (!reader.canRead()) throw new CommandSyntaxException("Missing selector type", reader.getString(), reader.getCursor());
            char type = reader.read();
            if (type != 'a' && type != 'p' && type != 's' && type != 'r' && type != 'e') {
                reader.setCursor(start);
                throw new CommandSyntaxException("Unknown selector type '@" + type + "'", reader.getString(), start);
            }
            if (type == 'e' && playersOnly) {
                reader.setCursor(start);
                throw new CommandSyntaxException("Only players may be affected by this command, but the provided selector includes entities",
                        reader.getString(), start);
            }
            if (single && type == 'a') {
                reader.setCursor(start);
                throw new CommandSyntaxException("Only one entity is allowed, but the provided selector allows more than one",
                        reader.getString(), start);
            }
            // Only the bare selector letter is read here; the game also parses a bracketed
            // argument list after it (such as @a[distance=..5]), which this stub leaves unread.
            return "@" + type;
        }
        String name = reader.readUnquotedString();
        // A name longer than 16 characters fails at once here, while the game first tries to read
        // it as a UUID and fails only if that does not parse.
        if (name.isEmpty() || name.length() > 16) {
            reader.setCursor(start);
            throw new CommandSyntaxException("Invalid name or UUID", reader.getString(), start);
        }
        return name;
    }

    /** getPlayers(context, name): the players the selector picks; an error when none. */
    public static Collection<ServerPlayer> m_91477_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        String selector = context.getArgument(name, String.class);
        CommandSourceStack source = context.getSource();
        List<ServerPlayer> all = source.m_81377_().m_6846_().m_11314_();
        List<ServerPlayer> result = new ArrayList<>();
        switch (selector) {
            case "@a", "@e" -> result.addAll(all);
            case "@s" -> {
                if (source.m_81373_() instanceof ServerPlayer p) result.add(p);
            }
            case "@p" -> {
                Vec3 pos = source.m_81371_();
                ServerPlayer nearest = null;
                double best = Double.MAX_VALUE;
                for (ServerPlayer p : all) {
                    double d = p.m_20275_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
                    if (d < best) { best = d; nearest = p; }
                }
                if (nearest != null) result.add(nearest);
            }
            case "@r" -> {
                if (!all.isEmpty()) result.add(all.get(new java.util.Random().nextInt(all.size())));
            }
            default -> {
                ServerPlayer p = source.m_81377_().m_6846_().m_11255_(selector);
                if (p != null) result.add(p);
            }
        }
        if (result.isEmpty()) throw new CommandSyntaxException("No player was found");
        return result;
    }

}
