// Stand-in for Minecraft 1.20.1's net.minecraft.commands.arguments.coordinates.BlockPosArgument (host stand-in, see README).
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;

/** A block position argument: three integers, each may be "~" or "~n" (relative to the source). */
public class BlockPosArgument implements ArgumentType<WorldCoordinates> {
    /** blockPos() */
    public static BlockPosArgument m_118239_() { return new BlockPosArgument(); }

    /** getLoadedBlockPos(context, name): an error when the position is not loaded. */
    public static BlockPos m_264582_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        CommandSourceStack source = context.getSource();
        BlockPos pos = context.getArgument(name, WorldCoordinates.class).m_119568_(source);
        if (!source.m_81372_().m_46749_(pos)) throw new CommandSyntaxException("That position is not loaded");
        // The height range is fixed at -64 to 319 here and x and z are never checked; the game
        // uses the level's own build limits and also rejects x or z at or beyond 30 million in
        // either direction.
        if (pos.m_123342_() < -64 || pos.m_123342_() >= 320) throw new CommandSyntaxException("That position is out of this world");
        return pos;
    }

    @Override
    public WorldCoordinates parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        double[] v = new double[3];
        boolean[] rel = new boolean[3];
        for (int i = 0; i < 3; i++) {
            if (i > 0) {
                if (!reader.canRead() || reader.peek() != ' ') {
                    reader.setCursor(start);
                    throw new CommandSyntaxException("Incomplete (expected 3 coordinates)", reader.getString(), start);
                }
                reader.skip();
            }
            if (!reader.canRead()) {
                reader.setCursor(start);
                throw new CommandSyntaxException("Incomplete (expected 3 coordinates)", reader.getString(), start);
            }
            // Any caret fails here, whereas the game reads a position starting with ^ as local
            // coordinates and gives this message only when ^ and world coordinates are mixed.
            if (reader.peek() == '^') {
                throw new CommandSyntaxException("Cannot mix world & local coordinates (everything must either use ^ or not)",
                        reader.getString(), reader.getCursor());
            }
            if (reader.peek() == '~') {
                reader.skip();
                rel[i] = true;
                if (reader.canRead() && reader.peek() != ' ') v[i] = reader.readDouble();
            } else {
                v[i] = reader.readInt();
            }
        }
        return new WorldCoordinates(v[0], rel[0], v[1], rel[1], v[2], rel[2]);
    }
}
