// Stand-in for Forge 47's net.minecraftforge.event.level.ChunkWatchEvent (host stand-in, see README).
package net.minecraftforge.event.level;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraftforge.eventbus.api.Event;

/** A chunk and a player's view: the mod listens for the firing alone and reads none of its data. */
public class ChunkWatchEvent extends Event {
    /** Fired when a chunk comes into a player's view distance: every chunk around on joining, the new ones on moving. */
    public static class Watch extends ChunkWatchEvent {
        public Watch(ServerPlayer player, LevelChunk chunk, ServerLevel level) {}
    }
}
