/*
 * Defines a horizontally facing block backed by BoomboxBlockEntity. Placement sets FACING from the
 * placement context, and FACING picks one of two fixed hitboxes. Using the block on the server
 * opens BoomboxMenu, with the entity's state written into the open request. When the block is
 * replaced by a different block, the held cassette drops and, if the entity is playing, clients
 * tracking the chunk are told to stop.
 */
package tornezo.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;
import net.minecraftforge.network.PacketDistributor;

import tornezo.network.RadioNetwork;
import tornezo.screen.BoomboxMenu;

public class BoomboxBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    // North/South orientation: ~14 wide (x), ~10 tall (y), ~6 deep (z)
    private static final VoxelShape SHAPE_NS = Block.m_49796_(1, 0, 6, 15, 10, 12);
    // East/West orientation: swap z and x dimensions
    private static final VoxelShape SHAPE_EW = Block.m_49796_(4, 0, 1, 10, 10, 15);

    public BoomboxBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default state faces NORTH, so any state not set through placement uses the
        // north-south hitbox.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return this.m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        Direction dir = state.m_61143_(FACING);
        // Only EAST and WEST use the east-west box; every other FACING value falls through to
        // SHAPE_NS.
        if (dir == Direction.EAST || dir == Direction.WEST) {
            return SHAPE_EW;
        }
        return SHAPE_NS;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new BoomboxBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The menu opens only when f_46443_ is false and the player is a ServerPlayer. The block
        // entity must also be a BoomboxBlockEntity, or nothing opens. The return value below is
        // built from f_46443_ in every case.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof BoomboxBlockEntity bbe) {
                NetworkHooks.openScreen(sp, new MenuProvider() {
                    @Override
                    public Component m_5446_() {
                        return Component.m_237115_("block.glaidens_radio_mod.boombox");
                    }
                    @Override
                    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                        return new BoomboxMenu(id, inv, bbe);
                    }
                }, buf -> {
                    // Extra data is written in this sequence: a leading true flag, the position,
                    // the volume and the repeat flag. The buffer is read sequentially, so any
                    // reader has to take them in the same order.
                    buf.writeBoolean(true);
                    buf.m_130064_(pos);
                    buf.writeFloat(bbe.getVolume());
                    buf.writeBoolean(bbe.isRepeat());
                });
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Runs only when the new state's block differs from this one, so a change of FACING alone
        // keeps the block entity and its cassette.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof BoomboxBlockEntity bbe) {
                // Slot 0 holds the cassette. A non-empty stack is dropped into the world at the
                // block's coordinates before the entity is removed.
                ItemStack cassette = bbe.getInventory().getStackInSlot(0);
                if (!cassette.m_41619_()) {
                    Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), cassette);
                }
                // Stop playback for clients if removed
                if (!level.f_46443_ && bbe.isPlaying()) {
                    RadioNetwork.CHANNEL.send(
                            PacketDistributor.TRACKING_CHUNK.with(() ->
                                    ((ServerLevel) level).m_46745_(pos)),
                            new RadioNetwork.S2CRadioPlay(pos, "", 0L));
                }
            }
        }
        // super runs last, so the block entity is still readable in the checks above.
        super.m_6810_(state, level, pos, newState, moving);
    }
}
