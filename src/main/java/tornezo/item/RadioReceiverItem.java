/*
 * Opens the radio receiver menu from the held receiver item on the server, seeded with the
 * frequency and volume last saved on the stack. The same values go straight into RadioReceiverMenu
 * on the server and through the open buffer, along with the hand's ordinal and whether
 * RadioFrequencyManager already holds a player receiver for this player's entity id.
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

import tornezo.radio.RadioFrequencyManager;
import tornezo.screen.RadioReceiverMenu;

public class RadioReceiverItem extends BlockItem {

    public RadioReceiverItem(Block block, Properties props) {
        super(block, props);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        if (!level.f_46443_ && player instanceof ServerPlayer sp) {

            // Brugerens sidst indstillede frekvens og styrke
            float freq = stack.m_41782_() ? stack.m_41783_().m_128457_("receiver_freq") : 88.0f;
// A missing tag gives 88; any stored value below 88, such as 0, is also raised to 88.
if (freq < 88.0f) freq = 88.0f; // clamp to the lowest frequency
float vol  = stack.m_41782_() ? stack.m_41783_().m_128457_("receiver_volume") : 1.0f;
            // Volume zero or below opens at 1.0, the same rule the boombox item applies.
            if (vol <= 0) vol = 1.0f;
            final float finalFreq = freq;
            final float finalVol  = vol;

            // Åbn GUI direkte fra containeren (Forge menu sync)
            NetworkHooks.openScreen(sp, new MenuProvider() {
                @Override
                public Component m_5446_() {
                    // The menu title is the translation of the block this item places, so it
                    // follows that block's key.
                    return Component.m_237115_(RadioReceiverItem.this.m_40614_().m_7705_());
                }
                @Override
                public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                    return new RadioReceiverMenu(id, inv, finalFreq, finalVol, hand);
                }
            }, buf -> {
                // Field order (position, frequency, volume, true, hand ordinal, powered) must
                // match the reading side; it differs from the boombox buffer, which starts with a
                // boolean.
                buf.m_130064_(BlockPos.f_121853_);
                buf.writeFloat(finalFreq);
                buf.writeFloat(finalVol);
                buf.writeBoolean(true);
                buf.writeInt(hand.ordinal());
                // Send current powered state to client for GUI
                boolean isPowered = RadioFrequencyManager.get()
                        .getPlayerReceiver(sp.m_19879_()) != null;
                // Powered only reflects whether the manager's player receiver map has an entry for
                // this entity id; nothing stored on the item is consulted.
                buf.writeBoolean(isPowered);
            });
        }

        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
