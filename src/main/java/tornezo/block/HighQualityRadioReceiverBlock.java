/*
 * A variant of RadioReceiverBlock that inherits its FACING handling, menu opening, tooltip layout
 * and removal logic. It creates a HighQualityRadioReceiverBlockEntity instead, returns its own
 * tooltip description key and has its own per-facing hitboxes.
 */
package tornezo.block;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class HighQualityRadioReceiverBlock extends RadioReceiverBlock {

    public HighQualityRadioReceiverBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    @Nullable
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new HighQualityRadioReceiverBlockEntity(pos, state);
    }

    @Override
    protected String getReceiverTooltipKey() {
        return "tooltip.glaidens_radio_mod.high_quality_radio_receiver.desc";
    }

    /**
     * Each shape joins an 8-pixel-tall body, one pixel lower than the base receiver's, with a
     * one-pixel-square column from y 7 to 15. The column sits at a different spot for each facing.
     */
    private static final VoxelShape SHAPE_NORTH = Shapes.m_83110_(
        Block.m_49796_(1, 0, 4, 15, 8, 12),
        Block.m_49796_(4, 7, 8, 5, 15, 9));

    private static final VoxelShape SHAPE_SOUTH = Shapes.m_83110_(
        Block.m_49796_(1, 0, 4, 15, 8, 12),
        Block.m_49796_(11, 7, 7, 12, 15, 8));

    private static final VoxelShape SHAPE_EAST = Shapes.m_83110_(
        Block.m_49796_(4, 0, 1, 12, 8, 15),
        Block.m_49796_(7, 7, 4, 8, 15, 5));

    private static final VoxelShape SHAPE_WEST = Shapes.m_83110_(
            Block.m_49796_(4, 0, 1, 12, 8, 15),
            Block.m_49796_(8, 7, 11, 9, 15, 12));

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // FACING values other than SOUTH, EAST and WEST use the NORTH shape.
        return switch (state.m_61143_(FACING)) {
            case SOUTH -> SHAPE_SOUTH;
            case EAST -> SHAPE_EAST;
            case WEST -> SHAPE_WEST;
            default -> SHAPE_NORTH;
        };
    }
}
