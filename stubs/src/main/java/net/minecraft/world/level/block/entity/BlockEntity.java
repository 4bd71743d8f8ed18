// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.entity.BlockEntity (host stand-in, see README).
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ICapabilityProvider;
import net.minecraftforge.common.util.LazyOptional;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

/** Data kept at one block position, saved to and loaded from a CompoundTag. */
public abstract class BlockEntity implements ICapabilityProvider {
    private final BlockEntityType<?> type;
    /** level */
    @Nullable
    protected Level f_58857_;
    /** worldPosition */
    protected final BlockPos f_58858_;
    /** remove */
    protected boolean f_58859_;
    private BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.type = type;
        this.f_58858_ = pos.m_7949_();
        this.blockState = state;
    }

    /** getLevel */
    @Nullable
    public Level m_58904_() { return f_58857_; }

    /** setLevel (the host sets it when the block entity joins a level) */
    public void m_142339_(Level level) { this.f_58857_ = level; }

    /** getBlockPos */
    public BlockPos m_58899_() { return f_58858_; }

    /** setBlockState (the level keeps it in step when the block's state changes) */
    public void m_155250_(BlockState state) { this.blockState = state; }

    /** setChanged: the data changed and must be saved. */
    public void m_6596_() {
    }

    /** isRemoved */
    public boolean m_58901_() { return f_58859_; }

    /** setRemoved (Forge also invalidates the capabilities) */
    public void m_7651_() {
        this.f_58859_ = true;
        this.invalidateCaps();
    }

    /** clearRemoved */
    public void m_6339_() { this.f_58859_ = false; }

    /** load */
    public void m_142466_(CompoundTag tag) {
    }

    /** saveAdditional */
    protected void m_183515_(CompoundTag tag) {
    }

    /** saveWithoutMetadata: the block entity's own data. */
    public final CompoundTag m_187482_() {
        CompoundTag tag = new CompoundTag();
        this.m_183515_(tag);
        return tag;
    }

    /** Host alias: saveWithoutMetadata (m_187482_), for save/load tests. */
    public final CompoundTag saveWithoutMetadata() { return m_187482_(); }

    /** getUpdateTag: what goes to the client when its chunk is sent (empty unless overridden). */
    public CompoundTag m_5995_() { return new CompoundTag(); }

    /** Forge (IForgeBlockEntity): called when the block entity joins a loaded level. */
    public void onLoad() {
    }

    /** Forge (IForgeBlockEntity): the client reads the update tag; loads it by default. */
    public void handleUpdateTag(CompoundTag tag) {
        this.m_142466_(tag);
    }

    /** Forge (CapabilityProvider): no capabilities unless overridden. */
    @Override
    @Nonnull
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        return LazyOptional.empty();
    }

    /** Forge (CapabilityProvider): invalidates the capabilities handed out. */
    public void invalidateCaps() {
    }

}
