// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.BlockItem (host stand-in, see README).
package net.minecraft.world.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockItem extends Item {
    public static final String BLOCK_ENTITY_TAG = "BlockEntityTag";
    private final Block block;

    public BlockItem(Block block, Properties properties) {
        super(properties);
        this.block = block;
    }

    /** getBlock */
    public Block m_40614_() { return block; }

    /** getDescriptionId: the block's */
    @Override public String m_5524_() { return block.m_7705_(); }

    /** useOn: place */
    @Override public InteractionResult m_6225_(UseOnContext context) {
        return m_40576_(new BlockPlaceContext(context));
    }

    /**
     * place: the block's getStateForPlacement, setBlock, the stack's BlockEntityTag loaded into
     * the new block entity, then the stack shrinks (not in creative).
     */
    public InteractionResult m_40576_(BlockPlaceContext context) {
        if (!context.m_7059_()) return InteractionResult.FAIL;
        // Unlike the game, the returned state is not checked for survival or for entities in the
        // way.
        BlockState state = m_5965_(context);
        if (state == null) return InteractionResult.FAIL;
        if (!m_7429_(context, state)) return InteractionResult.FAIL;
        BlockPos pos = context.m_8083_();
        Level level = context.m_43725_();
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();
        BlockState placed = level.m_8055_(pos);
        // Only the BlockEntityTag is applied; the game also applies the BlockStateTag, calls
        // setPlacedBy and plays the place sound.
        if (placed.m_60713_(state.m_60734_())) {
            m_7274_(pos, level, player, stack, placed);
        }
        if (player == null || !player.m_7500_()) stack.m_41774_(1);
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /** getPlacementState: the block's getStateForPlacement (null = cannot place) */
    @Nullable
    protected BlockState m_5965_(BlockPlaceContext context) { return block.m_5573_(context); }

    /** placeBlock: level.setBlock with flags 11 */
    protected boolean m_7429_(BlockPlaceContext context, BlockState state) {
        return context.m_43725_().m_7731_(context.m_8083_(), state, 11);
    }

    /** updateCustomBlockEntityTag(pos, level, player, stack, state) */
    protected boolean m_7274_(BlockPos pos, Level level, @Nullable Player player, ItemStack stack, BlockState state) {
        return m_40582_(level, player, pos, stack);
    }

    /** updateCustomBlockEntityTag(level, player, pos, stack): merges BlockEntityTag into the block entity and loads it */
    public static boolean m_40582_(Level level, @Nullable Player player, BlockPos pos, ItemStack stack) {
        // The game returns false here without a server, and for operator-only block entities
        // unless a player who can use command blocks placed it.
        CompoundTag tag = stack.m_41737_(BLOCK_ENTITY_TAG);
        if (tag == null) return false;
        BlockEntity be = level.m_7702_(pos);
        if (be == null) return false;
        CompoundTag current = be.m_187482_();
        CompoundTag before = current.m_6426_();
        current.m_128391_(tag);
        if (current.equals(before)) return false;
        be.m_142466_(current);
        be.m_6596_();
        return true;
    }

    /** appendHoverText: the block's */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        super.m_7373_(stack, level, tooltip, flag);
        block.m_5871_(stack, level, tooltip, flag);
    }
}
