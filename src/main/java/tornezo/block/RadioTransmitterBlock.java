/*
 * A horizontally facing block whose state holds FACING and whose data lives in a
 * RadioTransmitterBlockEntity created for each placed block. On use, the server opens
 * RadioTransmitterMenu through NetworkHooks and writes the entity's playback state into the
 * extra-data buffer, so the client side can build the same menu. When it is replaced by a
 * different block, it passes every non-empty playlist slot to Containers.m_18992_ and, on the
 * server side only, calls the entity's onRemoved. The item tooltip adds three translated lines,
 * one gray and two dark gray.
 */
package tornezo.block;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

import tornezo.screen.RadioTransmitterMenu;

public class RadioTransmitterBlock extends BaseEntityBlock {

    /**
     * Reuses the shared horizontal facing property from HorizontalDirectionalBlock; m_7926_ must
     * add it, because setting a property that the state definition lacks fails.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.f_54117_;

    public RadioTransmitterBlock(BlockBehaviour.Properties props) {
        super(props);
        // The default state faces NORTH; m_5573_ replaces the facing when the block is placed.
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> b) {
        b.m_61104_(FACING);
    }

    @Nullable
    @Override
    public BlockState m_5573_(BlockPlaceContext ctx) {
        return m_49966_().m_61124_(FACING, ctx.m_8125_().m_122424_());
    }

    @Override
    public BlockState m_6843_(BlockState state, Rotation rot) {
        return state.m_61124_(FACING, rot.m_55954_(state.m_61143_(FACING)));
    }

    @Override
    public BlockState m_6943_(BlockState state, Mirror mirror) {
        return state.m_60717_(mirror.m_54846_(state.m_61143_(FACING)));
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RadioTransmitterBlockEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public void m_5871_(ItemStack stack, @Nullable BlockGetter level,
                                List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.example_radio_mod.radio_transmitter.desc")
                .m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_("tooltip.example_radio_mod.radio_transmitter.range")
                .m_130940_(ChatFormatting.DARK_GRAY));
        tooltip.add(Component.m_237115_("tooltip.example_radio_mod.common.chain")
                .m_130940_(ChatFormatting.DARK_GRAY));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos,
                                 Player player, InteractionHand hand, BlockHitResult hit) {
        // Everything here runs only when f_46443_ is false and the player is a ServerPlayer,
        // because NetworkHooks.openScreen takes a ServerPlayer; otherwise nothing opens and only
        // the return value below is produced.
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof RadioTransmitterBlockEntity tx) {
                NetworkHooks.openScreen(sp, new MenuProvider() {
                    public Component m_5446_() {
                        return Component.m_237115_("block.example_radio_mod.radio_transmitter");
                    }
                    public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                        return new RadioTransmitterMenu(id, inv, tx);
                    }
                }, buf -> {
                    // The client reads these fields back in this exact order and type: position,
                    // frequency, volume, playing, repeat, current index, start time, current item
                    // name, URL and station name. Reordering or adding a field on one side alone
                    // misaligns every later read.
                    buf.m_130064_(pos);
                    buf.writeFloat(tx.getFrequency());
                    buf.writeFloat(tx.getVolume());
                    buf.writeBoolean(tx.isPlaying());
                    buf.writeBoolean(tx.isRepeat());
                    buf.writeInt(tx.getCurrentIndex());
                    buf.writeLong(tx.getStartTime());
                    net.minecraft.world.item.ItemStack current = tx.getInventory().getStackInSlot(tx.getCurrentIndex());
                    // An empty slot writes an empty string instead of skipping the field, so the
                    // buffer layout stays the same whether or not a cassette sits at the current
                    // index.
                    buf.m_130070_(current.m_41619_() ? "" : current.m_41786_().getString());
                    buf.m_130070_(tx.getCurrentUrl());
                    buf.m_130070_(tx.getStationName());
                });
            }
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        // The body is skipped when m_60713_ accepts newState's block, so a state change that keeps
        // this block, such as a new FACING, neither drops the cassettes nor calls onRemoved.
        if (!state.m_60713_(newState.m_60734_())) {
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof RadioTransmitterBlockEntity tx) {
                // Walks slots 0 to PLAYLIST_SIZE - 1 and passes each non-empty stack to
                // Containers.m_18992_ at the block's coordinates.
                for (int i = 0; i < RadioTransmitterBlockEntity.PLAYLIST_SIZE; i++) {
                    net.minecraft.world.item.ItemStack cassette = tx.getInventory().getStackInSlot(i);
                    if (!cassette.m_41619_()) {
                        net.minecraft.world.Containers.m_18992_(level,
                                pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), cassette);
                    }
                }
                // Only the server side tells the block entity that it is gone.
                if (!level.f_46443_) {
                    tx.onRemoved();
                }
            }
        }
        // The parent call comes last, after the block entity has been read at pos above.
        super.m_6810_(state, level, pos, newState, moving);
    }
}
