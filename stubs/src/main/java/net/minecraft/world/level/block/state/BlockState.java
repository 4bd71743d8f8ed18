// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.BlockState (host stand-in, see README).
package net.minecraft.world.level.block.state;

import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AirBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.properties.Property;

import java.util.Map;

/** A block with its property values. */
public class BlockState extends StateHolder<Block, BlockState> {
    public BlockState(Block block, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> definition) {
        super(block, values, definition);
    }

    /** getBlock */
    public Block m_60734_() { return owner; }

    /** is(Block) */
    public boolean m_60713_(Block block) { return owner == block; }

    /** isAir */
    public boolean m_60795_() { return owner instanceof AirBlock; }

    /** rotate(Rotation): the block's own rotate */
    public BlockState m_60717_(Rotation rotation) { return owner.m_6843_(this, rotation); }

    /** hasBlockEntity */
    public boolean m_155947_() { return owner instanceof EntityBlock; }

}
