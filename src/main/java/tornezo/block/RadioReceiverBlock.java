/*
 * Defines a horizontally facing receiver block backed by RadioReceiverBlockEntity. FACING comes
 * from placement and follows rotation and mirroring, and each facing selects a two-part hitbox.
 * Using the block on the server opens RadioReceiverMenu with the entity's current settings.
 * Replacing it with another block unregisters the receiver through the entity. The tooltip reads
 * its first line from getReceiverTooltipKey, which HighQualityRadioReceiverBlock overrides.
 */
package tornezo.block;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import tornezo.screen.RadioReceiverMenu;

public class RadioReceiverBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public RadioReceiverBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default state faces NORTH.
        this.m_49959_(this.f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(FACING);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return this.m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rot) {
        // Rotation maps the stored FACING through rot. Mirroring passes the result of
        // mirror.m_54846_ for the current facing to m_60717_.
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RadioReceiverBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
        // Three lines: the description chosen by getReceiverTooltipKey in gray, then two fixed
        // keys in dark gray that every receiver shares.
        tooltip.add(Component.m_237115_(getReceiverTooltipKey())
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.glaidens_radio_mod.radio_receiver.needs_power")
                .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("tooltip.glaidens_radio_mod.common.depth_weather")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    /**
     * Subclasses override this key to change only the first tooltip line.
     */
    protected String getReceiverTooltipKey() {
        return "tooltip.glaidens_radio_mod.radio_receiver.desc";
    }

    /**
     * Each shape unions the body box with a column from y 8 to 17, which rises one pixel above the
     * block's top. The column sits in a different corner for each facing.
     */
    private static final VoxelShape SHAPE_NORTH = Shapes.m_83110_(
        Block.m_49796_(1, 0, 4, 15, 9, 12),
        Block.m_49796_(1, 8, 8, 6, 17, 10));

    private static final VoxelShape SHAPE_SOUTH = Shapes.m_83110_(
        Block.m_49796_(1, 0, 4, 15, 9, 12),
        Block.m_49796_(10, 8, 6, 15, 17, 8));

    private static final VoxelShape SHAPE_EAST = Shapes.m_83110_(
        Block.m_49796_(4, 0, 1, 12, 9, 15),
        Block.m_49796_(6, 8, 1, 8, 17, 6));

    private static final VoxelShape SHAPE_WEST = Shapes.m_83110_(
            Block.m_49796_(4, 0, 1, 12, 9, 15),
            Block.m_49796_(8, 8, 10, 10, 17, 15));

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return switch (state.m_61143_(FACING)) {
            case SOUTH -> SHAPE_SOUTH;
            case EAST -> SHAPE_EAST;
            case WEST -> SHAPE_WEST;
            default -> SHAPE_NORTH;
        };
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Opens only when f_46443_ is false, the player is a ServerPlayer and the block entity is
        // a RadioReceiverBlockEntity.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof RadioReceiverBlockEntity rx) {
                NetworkHooks.openScreen(sp, new MenuProvider() {
                    @Override
                    public Component m_5446_() {
                        // The title comes from the block in the clicked state rather than a fixed
                        // key, so subclasses reuse this code with their own block.
                        return Component.m_237115_(state.m_60734_().m_7705_());
                    }
                    @Override
                    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                        return new RadioReceiverMenu(id, inv, rx);
                    }
                }, buf -> {
                    // Extra data is written in this sequence: position, frequency, volume, a
                    // constant false, then the powered flag. The buffer is read sequentially, so a
                    // reader has to follow this order.
                    buf.m_130064_(pos);
                    buf.writeFloat(rx.getFrequency());
                    buf.writeFloat(rx.getVolume());
                    buf.writeBoolean(false);
                    buf.writeBoolean(rx.isPowered());
                });
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Only a change to a different block counts as removal; a change of FACING alone keeps the
        // registration.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof RadioReceiverBlockEntity rx) {
                if (!level.f_46443_) {
                    // Unregisters this position from RadioFrequencyManager, and only when f_46443_
                    // is false.
                    rx.onRemoved();
                }
            }
        }
        // super runs last, so the block entity is still available above.
        super.m_6810_(state, level, pos, newState, moving);
    }
}
