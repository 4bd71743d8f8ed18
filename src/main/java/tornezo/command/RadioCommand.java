/*
 * Registers the /radio command, whose subcommands send packets over RadioNetwork.CHANNEL telling
 * clients to play a URL at a block, play it for chosen players, or stop command sounds. play takes
 * the source's position and hands off to playAt. Each executor sends one packet per target player,
 * then reports a count back to the source; that count (or 1 for stop) becomes the command result.
 */
package tornezo.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Collection;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.PacketDistributor;

import tornezo.network.RadioNetwork;

public class RadioCommand {
    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        LiteralArgumentBuilder<CommandSourceStack> root =
            Commands.m_82127_("radio").requires(src -> src.m_6761_(2));
        // url is a greedyString, so it must be the last argument in each branch: it takes the rest
        // of the input, spaces included.
        root.then(Commands.m_82127_("play")
            .then(Commands.m_82129_("url", StringArgumentType.greedyString())
            .executes(ctx -> playAtExecutor(ctx.getSource(), StringArgumentType.getString(ctx, "url")))));
        root.then(Commands.m_82127_("playat")
            .then(Commands.m_82129_("pos", BlockPosArgument.m_118239_())
            .then(Commands.m_82129_("url", StringArgumentType.greedyString())
            .executes(ctx -> playAt(ctx.getSource(), BlockPosArgument.m_264582_(ctx, "pos"), StringArgumentType.getString(ctx, "url"))))));
        root.then(Commands.m_82127_("playto")
            .then(Commands.m_82129_("players", EntityArgument.m_91470_())
            .then(Commands.m_82129_("url", StringArgumentType.greedyString())
            .executes(ctx -> playTo(ctx.getSource(), EntityArgument.m_91477_(ctx, "players"), StringArgumentType.getString(ctx, "url"))))));
        root.then(Commands.m_82127_("stop")
            .executes(ctx -> stopAll(ctx.getSource())));
        dispatcher.register(root);
    }

    private static int playAtExecutor(CommandSourceStack src, String url) throws CommandSyntaxException {
        // The source's exact position is turned into the block that contains it, so play behaves
        // like playat at that block.
        BlockPos pos = BlockPos.m_274446_(src.m_81371_());
        return playAt(src, pos, url);
    }

    private static int playAt(CommandSourceStack src, BlockPos pos, String url) {
        ServerLevel level = src.m_81372_();
        // Only players within 256 blocks (squared distance 65536) receive the sound.
        int sent = 0;
        // Only players in the source's own level are checked, measured to pos's integer
        // coordinates. For example, a player 200 blocks away gives 40000 and gets the packet; one
        // 300 blocks away gives 90000 and does not.
        for (ServerPlayer sp : level.m_6907_()) {
            if (sp.m_20275_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()) < 65536.0) {
                RadioNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                    new RadioNetwork.S2CCommandPlayBlock(pos, url, 1.0f));
                sent++;
            }
        }
        // The feedback lambda needs an effectively final copy of the counter.
        final int count = sent;
        src.m_288197_(() -> Component.m_237113_("Playing at " + pos.m_123344_() + " for " + count + " nearby player(s)"), true);
        // Returns the number of players reached, so zero when nobody is in range.
        return sent;
    }

    private static int playTo(CommandSourceStack src, Collection<ServerPlayer> players, String url) {
        for (ServerPlayer sp : players) {
            RadioNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                new RadioNetwork.S2CCommandPlayGlobal(sp.m_19879_(), url, 1.0f));
        }
        final int count = players.size();
        src.m_288197_(() -> Component.m_237113_("Playing to " + count + " player(s)"), true);
        return count;
    }

    private static int stopAll(CommandSourceStack src) {
        // Broadcast to all players so command-queued sounds are cleared on every client.
        for (ServerPlayer sp : src.m_81377_().m_6846_().m_11314_()) {
            RadioNetwork.CHANNEL.send(PacketDistributor.PLAYER.with(() -> sp),
                new RadioNetwork.S2CCommandStopAll());
        }
        src.m_288197_(() -> Component.m_237113_("All command sounds stopped"), true);
        // Returns 1 no matter how many players were sent the packet.
        return 1;
    }
}
