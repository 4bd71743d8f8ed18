/*
 * Makes a portable six-slot cassette holder. Using it on the server opens CassetteHolderMenu with
 * only the hand's ordinal in the open buffer, so the menu finds the held stack by hand on both
 * sides. Slot contents are kept in the stack's "Inventory" tag, which getCassetteCount reads back
 * to count filled slots without opening the menu.
 */
package tornezo.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.network.NetworkHooks;

import tornezo.screen.CassetteHolderMenu;

/**
 * Portable cassette holder — right-click opens a 6-slot GUI.
 */
public class CassetteHolderItem extends Item {

    /**
     * Slot count shared by the counting loop and by the handler built in getCassetteCount; the
     * saved inventory is read into a handler of this size.
     */
    public static final int SLOTS = 6;

    public CassetteHolderItem(Properties props) { super(props); }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_ && player instanceof ServerPlayer sp) {
            NetworkHooks.openScreen(sp, new MenuProvider() {
                @Override public Component m_5446_() {
                    return Component.m_237115_("item.glaidens_radio_mod.cassette_holder");
                }
                @Override public AbstractContainerMenu m_7208_(int id, Inventory inv, Player p) {
                    return new CassetteHolderMenu(id, inv, hand);
                }
            }, buf -> buf.writeInt(hand.ordinal()));
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /** Count how many slots are filled */
    public static int getCassetteCount(ItemStack holder) {
        // A holder that has never saved an Inventory tag counts as 0 without building a handler.
        CompoundTag tag = holder.m_41737_("Inventory");
        if (tag == null) return 0;
        ItemStackHandler inv =
                new ItemStackHandler(SLOTS);
        inv.deserializeNBT(tag);
        int count = 0;
        // Each non-empty slot adds one whatever its stack size, so the result lies between 0 and
        // SLOTS.
        for (int i = 0; i < SLOTS; i++) if (!inv.getStackInSlot(i).m_41619_()) count++;
        return count;
    }
}
