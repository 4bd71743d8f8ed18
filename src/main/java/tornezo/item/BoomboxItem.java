/*
 * Opens the boombox menu when the player uses the held boombox item, only on the server side where
 * the player is a ServerPlayer. The stack's stored volume and repeat flag reach the menu through
 * the screen-open buffer, together with the hand's ordinal so both sides can find the same held
 * stack. The stack is returned in the result holder with the level's client flag passed along.
 */
package tornezo.item;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.network.NetworkHooks;

import tornezo.screen.BoomboxMenu;

public class BoomboxItem extends BlockItem {

    public BoomboxItem(Block block, Properties props) {
        super(block, props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            // A stack without a tag, or with a stored volume of zero or below, opens at full
            // volume 1.0; a stored 0.4 is passed on unchanged.
            float vol = stack.m_41782_() ? stack.m_41783_().m_128457_("boombox_volume") : 0f;
            if (vol <= 0) vol = 1.0f;
            final float finalVol = vol;
            NetworkHooks.openScreen(sp, new MenuProvider() {
                @Override
                public Component m_5446_() { return Component.m_237115_("block.glaidens_radio_mod.boombox"); }
                @Override
                public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                    return new BoomboxMenu(id, inv, hand);
                }
            }, buf -> {
                // The reading side must take the fields in exactly this order: boolean false, a
                // fixed BlockPos constant, volume float, hand ordinal int, repeat boolean.
                buf.writeBoolean(false);
                buf.m_130064_(BlockPos.f_121853_);
                buf.writeFloat(finalVol);
                buf.writeInt(hand.ordinal());
                boolean repeat = stack.m_41782_() && stack.m_41783_().m_128471_("boombox_repeat");
                buf.writeBoolean(repeat);
            });
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
