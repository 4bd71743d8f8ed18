// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.chunk.LevelChunk (host stand-in, see README).
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;

/** A tiny holder: which level and which chunk column (used by PacketDistributor.TRACKING_CHUNK). */
public class LevelChunk {
    private final Level level;
    private final ChunkPos pos;

    public LevelChunk(Level level, ChunkPos pos) {
        this.level = level;
        this.pos = pos;
    }

    /** getPos */
    public ChunkPos m_7697_() { return pos; }

    /** getLevel */
    public Level m_62953_() { return level; }

    @Override
    public boolean equals(Object o) {
        return o instanceof LevelChunk c && c.level == level && c.pos.equals(pos);
    }

    @Override
    public int hashCode() { return pos.hashCode(); }
}
