// Stand-in for Minecraft 1.20.1's net.minecraft.world.phys.BlockHitResult (host stand-in, see README).
package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** A click on a block face. */
public class BlockHitResult extends HitResult {
    private final Direction direction;
    private final BlockPos blockPos;

    public BlockHitResult(Vec3 location, Direction direction, BlockPos pos, boolean inside) {
        super(location);
        this.direction = direction;
        this.blockPos = pos;
    }

    /** getBlockPos */
    public BlockPos m_82425_() { return blockPos; }
    /** getDirection */
    public Direction m_82434_() { return direction; }

    @Override public Type m_6662_() { return Type.BLOCK; }
}
