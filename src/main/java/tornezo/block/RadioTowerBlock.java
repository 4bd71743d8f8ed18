/*
 * Defines a radio tower block with its own block entity and a custom outline shape. Its item
 * tooltip adds three translated lines. When the block is replaced by a different block on the
 * server, the tower's block entity is told through onRemoved before the usual removal runs.
 */
package tornezo.block;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class RadioTowerBlock extends BaseEntityBlock {

    public RadioTowerBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RadioTowerBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level, List<Component> tooltip, TooltipFlag flag) {
        // The first line's key comes from getTowerTooltipKey, so a subclass can change the
        // description. The range and chain lines stay the same for every subclass.
        tooltip.add(Component.m_237115_(getTowerTooltipKey()).m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.jdoes_radio_mod.radio_tower.range").m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("tooltip.jdoes_radio_mod.common.chain").m_130940_(ChatFormatting.DARK_GRAY));
    }

    /**
     * Override point for subclasses that need a different description key.
     */
    protected String getTowerTooltipKey() {
        return "tooltip.jdoes_radio_mod.radio_tower.desc";
    }

    /**
     * Joins three boxes into one shape. The tip's upper bound of 32 is twice the base plate's
     * width of 16, so the outline rises one full block above the tower's own cell.
     */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_( 0,  0,  0, 16,  5, 16), // base plate
            Block.m_49796_( 6,  5,  6, 10, 15, 10), // shaft
            Block.m_49796_( 7, 15,  7,  9, 32,  9)  // tip
    );

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Every state returns the same prebuilt shape, so nothing is rebuilt per call.
        return SHAPE;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity be = level.m_7702_(pos);
            // onRemoved only runs on the server, and only for a real block change, before super
            // takes the block entity away.
            if (be instanceof RadioTowerBlockEntity tower && !level.f_46443_) tower.onRemoved();
        }
        super.m_6810_(state, level, pos, newState, moving);
    }
}
