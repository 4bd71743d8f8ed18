/*
 * Defines a radio block that creates a RadioBlockEntity and, when used on the server, opens a
 * RadioMenu. The menu is seeded with the entity's URL and volume. When the block is replaced on
 * the server while the radio is playing, an empty-URL play packet goes to every player tracking
 * the chunk so their audio ends.
 */
package tornezo.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;

import tornezo.network.RadioNetwork;
import tornezo.screen.RadioMenu;

public class RadioBlock extends BaseEntityBlock {

    public RadioBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RadioBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            BlockEntity be = level.m_7702_(pos);
            // When the entity at this position is not a RadioBlockEntity, the menu still opens,
            // with an empty URL and volume 1.0.
            String url = be instanceof RadioBlockEntity radio ? radio.getUrl() : "";
            float vol = be instanceof RadioBlockEntity radio ? radio.getVolume() : 1.0f;
            NetworkHooks.openScreen(serverPlayer, new MenuProvider() {
                @Override
                public Component m_5446_() {
                    return Component.m_237115_("block.jdoes_radio_mod.radio");
                }

                @Override
                public AbstractContainerMenu m_7208_(int id, Inventory inv, Player menuPlayer) {
                    // The server-side menu gets the same position, URL and volume values that are
                    // written to the buffer below.
                    return new RadioMenu(id, inv, pos, url, vol);
                }
            }, buf -> {
                // The buffer is written in the order position, URL, then float volume. The client
                // must read it back in exactly this order.
                buf.m_130064_(pos);
                buf.m_130070_(url);
                buf.writeFloat(vol);
            });
        }
        // Both sides return a result. Only the server opens the screen, and the result is chosen
        // by the f_46443_ flag.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Stop on all clients when block is removed or replaced
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_) {
            BlockEntity be = level.m_7702_(pos);
            // The packet is only sent when the radio is marked as playing, so breaking a silent
            // radio sends nothing.
            if (be instanceof RadioBlockEntity radio && radio.isPlaying()) {
                RadioNetwork.CHANNEL.send(
                        PacketDistributor.TRACKING_CHUNK.with(() -> ((ServerLevel) level).m_46745_(pos)),
                        new RadioNetwork.S2CRadioPlay(pos, "", 0));
            }
        }
        // super comes last, so the block entity can still be read above.
        super.m_6810_(state, level, pos, newState, moving);
    }
}
