/*
 * Bridges redstone power into a RedstoneDynamicBlockEntity. On the server side, both m_6861_ and
 * m_6807_ read m_276867_ at pos and pass the result to onRedstoneChanged. Use opens
 * RedstoneDynamicMenu with the position, volume and mode in the extra-data buffer. When the block
 * is replaced by a different block, the stack in inventory slot 0 goes to Containers.m_18992_. If
 * the entity is playing, clients tracking the chunk also receive an S2CRadioPlay with an empty URL
 * and 0L.
 */
package tornezo.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public class RedstoneDynamicBlock extends BaseEntityBlock {

    public RedstoneDynamicBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RedstoneDynamicBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public boolean canConnectRedstone(BlockState state, BlockGetter level, BlockPos pos, @Nullable Direction dir) {
        // Accepts redstone connections from every side, including a null direction.
        return true;
    }

    @Override
    public void m_6861_(BlockState state, Level level, BlockPos pos,
                                Block block, BlockPos fromPos, boolean isMoving) {
        // The client side returns at once, so only the server forwards power changes to the block
        // entity.
        if (level.f_46443_) return;
        BlockEntity be = level.m_7702_(pos);
        if (be instanceof RedstoneDynamicBlockEntity rdbe) {
            // The power state is read fresh on every call, so onRedstoneChanged receives the
            // present boolean, possibly the same value several times in a row, and not only a
            // change.
            boolean powered = level.m_276867_(pos);
            rdbe.onRedstoneChanged(powered);
        }
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos,
                        BlockState oldState, boolean isMoving) {
        // Sends the initial power state as soon as the block is added, so a block placed next to
        // an already powered source does not wait for a later neighbour update.
        super.m_6807_(state, level, pos, oldState, isMoving);
        if (!level.f_46443_) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof RedstoneDynamicBlockEntity rdbe) {
                rdbe.onRedstoneChanged(level.m_276867_(pos));
            }
        }
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                 Player player, InteractionHand hand, BlockHitResult hit) {
        // Opens the menu only on the server and only for a ServerPlayer, since openScreen requires
        // one; the return value comes from f_46443_ on both sides.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof RedstoneDynamicBlockEntity rdbe) {
                NetworkHooks.openScreen(sp, new net.minecraft.world.MenuProvider() {
                    public Component m_5446_() {
                        return Component.m_237115_("block.example_radio_mod.redstone_dynamic");
                    }
                    public net.minecraft.world.inventory.AbstractContainerMenu m_7208_(
                            int id, net.minecraft.world.entity.player.Inventory inv,
                            net.minecraft.world.entity.player.Player p) {
                        return new tornezo.screen.RedstoneDynamicMenu(id, inv, rdbe);
                    }
                }, buf -> {
                    // The client must read position, float volume and then int mode, in this
                    // order.
                    buf.m_130064_(pos);
                    buf.writeFloat(rdbe.getVolume());
                    buf.writeInt(rdbe.getMode());
                });
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos,
                         BlockState newState, boolean moving) {
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof RedstoneDynamicBlockEntity rdbe) {
                // Only slot 0 is checked and passed on when the block is replaced.
                net.minecraft.world.item.ItemStack cassette = rdbe.getInventory().getStackInSlot(0);
                if (!cassette.m_41619_()) {
                    net.minecraft.world.Containers.m_18992_(
                            level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), cassette);
                }
                // The stop packet goes out only while the entity reports playing, and only on the
                // server side, where the cast to ServerLevel is made; it targets every player
                // tracking the chunk that contains pos.
                if (!level.f_46443_ && rdbe.isPlaying()) {
                    // An empty URL tells tracking clients to stop playback at this position
                    tornezo.network.RadioNetwork.CHANNEL.send(
                            net.minecraftforge.network.PacketDistributor.TRACKING_CHUNK
                                    .with(() -> ((net.minecraft.server.level.ServerLevel)level).m_46745_(pos)),
                            new tornezo.network.RadioNetwork.S2CRadioPlay(pos, "", 0L));
                }
            }
        }
        // Parent removal runs after the block entity has been used above.
        super.m_6810_(state, level, pos, newState, moving);
    }
}
