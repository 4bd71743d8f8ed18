/*
 * A tower block with two properties: FACING is set at placement and remapped by rotation and
 * mirroring, while CONNECTED starts false and, when true, gives a light level of 4. Its shape is
 * three stacked boxes that reach past the top of its own block space. Use opens
 * SmartRadioTowerMenu on the server with the position and frequency in the extra-data buffer.
 * Replacement by a different block calls SmartRadioTowerBlockEntity.onRemoved on the server side,
 * and there is no inventory to drop.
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
import net.minecraft.world.entity.player.Player;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

import tornezo.screen.SmartRadioTowerMenu;

public class SmartRadioTowerBlock extends BaseEntityBlock {

    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;
    /**
     * Both properties must be listed in m_7926_; the constructor's default state sets FACING to
     * NORTH and CONNECTED to false.
     */
    public static final BooleanProperty CONNECTED = BooleanProperty.m_61465_("connected");

    public SmartRadioTowerBlock(BlockBehaviour.Properties props) {
        super(props);
        m_49959_(f_49792_.m_61090_()
                .m_61124_(FACING, Direction.NORTH)
                .m_61124_(CONNECTED, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(FACING, CONNECTED);
    }

    @Override
    public int getLightEmission(BlockState state, BlockGetter level, BlockPos pos) {
        // Light depends only on CONNECTED: 4 when true and 0 otherwise, whatever the FACING value.
        return state.m_61143_(CONNECTED) ? 4 : 0;
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // Placement sets FACING from the context's m_8125_ direction passed through m_122424_, and
        // CONNECTED keeps its default of false.
        return m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rot) {
        // Rotation and mirroring remap FACING only and leave CONNECTED unchanged.
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SmartRadioTowerBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level,
                                List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.example_radio_mod.smart_radio_tower.desc")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.example_radio_mod.radio_tower.range")
                .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("tooltip.example_radio_mod.common.chain")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    /**
     * Built once and shared by every state: a 16 by 5 by 16 base, a 4-wide column from 5 to 15
     * spanning 6 to 10, and a 2-wide mast from 15 to 32. Since 32 is twice the base's width of 16,
     * the mast reaches a full block height above the base's own space.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(0, 0, 0, 16, 5, 16),
            Block.m_49796_(6, 5, 6, 10, 15, 10),
            Block.m_49796_(7, 15, 7, 9, 32, 9)
    );

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Every box is centred in x and z (0 to 16, 6 to 10, 7 to 9), so one shape fits all FACING
        // values and needs no lookup per state.
        return SHAPE;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                 Player player, InteractionHand hand, BlockHitResult hit) {
        // Only the server opens the menu, and only for a ServerPlayer; the return value comes from
        // f_46443_ in either case.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof SmartRadioTowerBlockEntity tower) {
                NetworkHooks.openScreen(sp, new net.minecraft.world.MenuProvider() {
                    public Component m_5446_() {
                        return Component.m_237115_("block.example_radio_mod.smart_radio_tower");
                    }
                    public net.minecraft.world.inventory.AbstractContainerMenu m_7208_(
                            int id, net.minecraft.world.entity.player.Inventory inv,
                            net.minecraft.world.entity.player.Player p) {
                        return new SmartRadioTowerMenu(id, inv, tower);
                    }
                }, buf -> {
                    // Only position and frequency cross to the client, which must read them in
                    // this order.
                    buf.m_130064_(pos);
                    buf.writeFloat(tower.getFrequency());
                });
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity be = level.m_7702_(pos);
            // Unregistering happens only on the server and only when the entity at pos is a
            // SmartRadioTowerBlockEntity.
            if (be instanceof SmartRadioTowerBlockEntity tower && !level.f_46443_) {
                tower.onRemoved();
            }
        }
        // The parent runs after the tower has been unregistered.
        super.m_6810_(state, level, pos, newState, moving);
    }
}
