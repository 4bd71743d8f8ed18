// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.BlockGetter (host stand-in, see README).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import javax.annotation.Nullable;

public interface BlockGetter {
    /** getBlockState: air where nothing was placed. */
    BlockState m_8055_(BlockPos pos);

    /** getBlockEntity. */
    @Nullable
    BlockEntity m_7702_(BlockPos pos);
}
