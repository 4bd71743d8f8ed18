// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.Level (host stand-in, see README).
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import javax.annotation.Nullable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A world: blocks in a map (absent = air), block entities in a map, entities by id, weather flags,
 * a set of redstone-powered positions and the game time. Everything is always loaded.
 */
public abstract class Level implements BlockGetter {
    /** isClientSide */
    public final boolean f_46443_;

    private final Map<BlockPos, BlockState> blocks = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final List<Entity> entities = new ArrayList<>();
    private final Set<BlockPos> powered = new HashSet<>();
    private final Map<BlockPos, LevelChunk> chunks = new java.util.HashMap<>();
    private boolean raining;
    private boolean thundering;
    private long gameTime;

    protected Level(boolean isClientSide) {
        this.f_46443_ = isClientSide;
    }

    // ---- blocks ----

    /** getBlockState: air where nothing was placed. */
    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.f_50016_.m_49966_();
    }

    /** getBlockEntity */
    @Override
    @Nullable
    public BlockEntity m_7702_(BlockPos pos) {
        BlockEntity be = blockEntities.get(pos);
        return be == null || be.m_58901_() ? null : be;
    }

    /**
     * setBlock: does what the game does for a block change. The new state is stored, the old block's
     * onRemove runs (server side; on the client a block change drops the block entity), the new
     * block's block entity is created with newBlockEntity (level set, onLoad called) unless the block
     * stayed the same, the new block's onPlace runs (server side), then (flag 1, server side) the six
     * neighbours' neighborChanged. Returns false when nothing changed.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        pos = pos.m_7949_();
        BlockState old = m_8055_(pos);
        if (old.equals(state)) return false;
        if (state.m_60795_()) blocks.remove(pos); else blocks.put(pos, state);
        Block block = state.m_60734_();
        if (!f_46443_) {
            old.m_60734_().m_6810_(old, this, pos, state, false);
        } else if (!old.m_60713_(block) && old.m_155947_()) {
            m_46747_(pos);
        }
        if (!m_8055_(pos).m_60713_(block)) return true;
        if (state.m_155947_()) {
            BlockEntity existing = blockEntities.get(pos);
            if (existing == null || existing.m_58901_()) {
                BlockEntity be = ((EntityBlock) block).m_142194_(pos, state);
                if (be != null) setBlockEntity(be);
            } else {
                existing.m_155250_(state);
            }
        }
        if (!f_46443_) {
            block.m_6807_(state, this, pos, old, false);
            if ((flags & 1) != 0) updateNeighborsAt(pos, block);
        }
        return true;
    }

    /** destroyBlock: sets air (the block's drops are not simulated; the block's onRemove drops its contents). */
    public boolean m_46961_(BlockPos pos, boolean dropBlock) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /** updateNeighborsAt: the six neighbours' neighborChanged. */
    public void updateNeighborsAt(BlockPos pos, Block changed) {
        for (Direction d : Direction.values()) {
            BlockPos neighbour = offset(pos, d);
            BlockState state = m_8055_(neighbour);
            if (!state.m_60795_()) {
                state.m_60734_().m_6861_(state, this, neighbour, changed, pos, false);
            }
        }
    }

    /** Host: adds a block entity at its position (level set, onLoad called); replaces and removes an old one. */
    public void setBlockEntity(BlockEntity be) {
        BlockPos pos = be.m_58899_();
        BlockEntity old = blockEntities.put(pos, be);
        if (old != null && old != be) old.m_7651_();
        be.m_142339_(this);
        be.m_6339_();
        be.onLoad();
    }

    /** removeBlockEntity: setRemoved, then it is gone. */
    public void m_46747_(BlockPos pos) {
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.m_7651_();
    }

    /** Host: every block entity in the level, by position. */
    public Map<BlockPos, BlockEntity> getBlockEntities() {
        return Collections.unmodifiableMap(blockEntities);
    }

    /** Host: every non-air block in the level, by position. */
    public Map<BlockPos, BlockState> getBlocks() {
        return Collections.unmodifiableMap(blocks);
    }

    /** getChunkAt: the chunk holding the position. */
    public LevelChunk m_46745_(BlockPos pos) {
        ChunkPos cp = new ChunkPos(pos);
        BlockPos key = new BlockPos(cp.f_45578_, 0, cp.f_45579_);
        return chunks.computeIfAbsent(key, k -> new LevelChunk(this, cp));
    }

    /** isLoaded: everything is loaded. */
    public boolean m_46749_(BlockPos pos) { return true; }

    /** canSeeSky: false when a non-air block stands anywhere above the position. */
    public boolean m_45527_(BlockPos pos) {
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            BlockPos p = e.getKey();
            if (p.m_123341_() == pos.m_123341_() && p.m_123343_() == pos.m_123343_() && p.m_123342_() > pos.m_123342_()
                    && !e.getValue().m_60795_()) {
                return false;
            }
        }
        return true;
    }

    // ---- redstone ----

    /** hasNeighborSignal: redstone power reaches the block (host: the position was powered with setPowered). */
    public boolean m_276867_(BlockPos pos) { return powered.contains(pos); }

    /** Host: powers or unpowers a position, then tells the block there (neighborChanged), as a lever beside it would. */
    public void setPowered(BlockPos pos, boolean on) {
        pos = pos.m_7949_();
        boolean changed = on ? powered.add(pos) : powered.remove(pos);
        BlockState state = m_8055_(pos);
        if (changed && !state.m_60795_()) {
            state.m_60734_().m_6861_(state, this, pos, Blocks.f_50016_, pos, false);
        }
    }

    // ---- weather and time ----

    /** isThundering */
    public boolean m_46470_() { return thundering; }

    /** isRaining */
    public boolean m_46471_() { return raining; }

    /** Host: sets the weather. */
    public void setWeather(boolean rain, boolean thunder) {
        this.raining = rain;
        this.thundering = thunder;
    }

    /** getGameTime */
    public long m_46467_() { return gameTime; }

    /** Host: one tick of game time. */
    public void tickTime() { gameTime++; }

    // ---- entities ----

    /** players(): the players in this level. */
    public List<? extends Player> m_6907_() {
        List<Player> players = new ArrayList<>();
        for (Entity e : entities) if (e instanceof Player p) players.add(p);
        return players;
    }

    /** getEntity(id): a player or another entity in this level, or null. */
    @Nullable
    public Entity m_6815_(int id) {
        for (Player p : m_6907_()) if (p.m_19879_() == id) return p;
        for (Entity e : entities) if (e.m_19879_() == id) return e;
        return null;
    }

    /** addFreshEntity: the entity joins this level. */
    public boolean m_7967_(Entity entity) {
        if (!entities.contains(entity)) entities.add(entity);
        entity.setLevel(this);
        return true;
    }

    /** Host: the entity leaves this level. */
    public void removeEntity(Entity entity) { entities.remove(entity); }

    /** Host: the dropped item entities in this level. */
    public List<ItemEntity> getItemEntities() {
        List<ItemEntity> items = new ArrayList<>();
        for (Entity e : entities) if (e instanceof ItemEntity item) items.add(item);
        return items;
    }

    // ---- client effects (no-ops on the server; ClientLevel overrides) ----

    /** addParticle */
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double xd, double yd, double zd) {
    }

    /** playLocalSound */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch,
                        boolean distanceDelay) {
    }

    // ---- helpers ----

    /** Host: the neighbouring position in a direction. */
    public static BlockPos offset(BlockPos pos, Direction d) {
        int x = pos.m_123341_(), y = pos.m_123342_(), z = pos.m_123343_();
        return switch (d) {
            case DOWN -> new BlockPos(x, y - 1, z);
            case UP -> new BlockPos(x, y + 1, z);
            case NORTH -> new BlockPos(x, y, z - 1);
            case SOUTH -> new BlockPos(x, y, z + 1);
            case WEST -> new BlockPos(x - 1, y, z);
            case EAST -> new BlockPos(x + 1, y, z);
        };
    }
}
