// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.Blocks (host stand-in, see README).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** The vanilla blocks the host needs: air, and stone as a plain solid block. */
public class Blocks {
    /** AIR */
    public static final Block f_50016_ = new AirBlock(BlockBehaviour.Properties.m_284310_());
    /** STONE */
    public static final Block f_50069_ = new Block(BlockBehaviour.Properties.m_284310_() .m_60999_().m_60978_(1.5F)) {
        @Override
        public String m_7705_() { return "block.minecraft.stone"; }

        @Override
        public String toString() { return "Block{minecraft:stone}"; }
    };
}
