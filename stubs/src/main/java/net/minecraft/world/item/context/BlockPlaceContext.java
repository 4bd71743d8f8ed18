// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.context.BlockPlaceContext (host stand-in, see README).
package net.minecraft.world.item.context;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Placement against the clicked face: the block goes next to the clicked block. (The host has no
 * replaceable blocks that can be clicked, so the clicked block itself is never replaced.)
 */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    protected boolean f_43628_ = false;

    public BlockPlaceContext(Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        this(player.m_9236_(), player, hand, stack, hit);
    }

    public BlockPlaceContext(UseOnContext ctx) {
        this(ctx.m_43725_(), ctx.m_43723_(), ctx.m_43724_(), ctx.m_43722_(), ctx.m_43718_());
    }

    public BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
        this.relativePos = hit.m_82425_().m_121945_(hit.m_82434_());
    }

    /** getClickedPos: where the block goes */
    @Override public BlockPos m_8083_() { return f_43628_ ? super.m_8083_() : relativePos; }

    /** canPlace: the target is air */
    public boolean m_7059_() { return m_43725_().m_8055_(m_8083_()).m_60795_(); }
}
