/*
 * Defines a block that faces horizontally and opens a cassette recorder menu. Each block gets its
 * own CassetteRecorderBlockEntity. Placement, rotation and mirroring each set or remap the FACING
 * property. Using the block on the server opens a CassetteRecorderMenu bound to the block entity
 * and writes the position into the open packet. When the block is replaced by a different block,
 * the stored cassette is dropped into the world.
 */
package tornezo.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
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
import net.minecraftforge.network.NetworkHooks;

import tornezo.screen.CassetteRecorderMenu;

public class CassetteRecorderBlock extends BaseEntityBlock {

    /**
     * Reuses the shared horizontal direction property, so FACING can only hold the four horizontal
     * directions.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public CassetteRecorderBlock(BlockBehaviour.Properties props) {
        super(props);
        // Sets the default state to face north. This depends on FACING being added in the state
        // definition method below.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Adds FACING to this block's states. Without it, setting FACING on any state of this
        // block would fail.
        builder.m_61104_(FACING);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        // FACING comes from the placement context's direction after m_122424_ is applied to it.
        return m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rot) {
        // Rotation maps the current FACING through the rotation, so structures that are rotated
        // keep the recorder aligned.
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        // Mirroring is expressed as a rotation derived from the current FACING.
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CassetteRecorderBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // The menu only opens on the server. The client side still returns a result, built from
        // the same f_46443_ flag.
        if (!level.f_46443_ && player instanceof ServerPlayer serverPlayer) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof CassetteRecorderBlockEntity) {
                // The extra buffer holds only the position, so the client-side menu has to find
                // its block entity from that position.
                NetworkHooks.openScreen(serverPlayer, new MenuProvider() {
                    @Override
                    public Component m_5446_() {
                        return Component.m_237115_("block.jdoes_radio_mod.cassette_recorder");
                    }

                    @Override
                    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player menuPlayer) {
                        // This cast holds because the instanceof check above already matched this
                        // block entity.
                        return new CassetteRecorderMenu(id, inv, (CassetteRecorderBlockEntity) be);
                    }
                }, buf -> buf.m_130064_(pos));
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // Only a change to a different block drops the item. State changes such as a new FACING
        // keep the cassette in place.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof CassetteRecorderBlockEntity cassetteEntity) {
                ItemStack stack = cassetteEntity.getInventory().getStackInSlot(0);
                // The drop happens before super, while the block entity and its slot can still be
                // reached at this position.
                if (!stack.m_41619_()) Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), stack);
            }
        }
        super.m_6810_(state, level, pos, newState, moving);
    }
}
