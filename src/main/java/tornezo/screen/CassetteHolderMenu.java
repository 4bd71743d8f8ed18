/*
 * Backs the storage screen of a held cassette holder: a row of holder slots that take only
 * cassettes, then the player's 27 inventory and 9 hotbar slots. The server builds it from the hand
 * holding the holder, loads that stack's "Inventory" tag into an item handler, and writes the
 * handler back into the tag on each slot change and again on close. The client builds it from the
 * hand index in the open buffer with a plain handler. The hotbar slot holding an open main-hand
 * holder can't be picked up or swapped, and the menu stays valid only while that hand still holds
 * a cassette holder.
 */
package tornezo.screen;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.ItemStackHandler;
import net.minecraftforge.items.SlotItemHandler;

import tornezo.init.ModMenuTypes;
import tornezo.item.CassetteHolderItem;
import tornezo.item.CassetteItem;

public class CassetteHolderMenu extends AbstractContainerMenu {

    /**
     * Top of the 3 by 9 player grid; the hotbar sits 58 pixels lower, at 142.
     */
    private static final int INV_Y = 84;

    private final InteractionHand hand;
    private final Player player;

    private ItemStackHandler itemHandler;
    /**
     * Inventory index of the stack holding the holder: the selected hotbar slot (0 to 8) for the
     * main hand, 40 for the offhand. Slot pickups and swap buttons are compared against it.
     */
    private final int heldSlotIndex;

    /**
     * Client-side constructor: the hand is read as an ordinal int, so the server must write the
     * hand's ordinal first. This handler has no cassette check and no save hook.
     */
    public CassetteHolderMenu(final int id, final Inventory inv, final FriendlyByteBuf buf) {
        super(ModMenuTypes.CASSETTE_HOLDER.get(), id);
        this.hand = InteractionHand.values()[buf.readInt()];
        this.player = inv.f_35978_;
        this.itemHandler = new ItemStackHandler(CassetteHolderItem.SLOTS);
        this.heldSlotIndex = (hand == InteractionHand.MAIN_HAND) ? inv.f_35977_ : 40;
        addHolderSlots();
        addPlayerInventory(inv);
    }

    public CassetteHolderMenu(final int id, final Inventory inv, final InteractionHand hand) {
        super(ModMenuTypes.CASSETTE_HOLDER.get(), id);
        this.hand = hand;
        this.player = inv.f_35978_;
        this.heldSlotIndex = (hand == InteractionHand.MAIN_HAND) ? inv.f_35977_ : 40;
        ItemStack holder = inv.f_35978_.m_21120_(hand);

        // Accepts only cassettes, and on each slot change re-reads the stack in the hand and
        // stores the whole handler under "Inventory", but only if that stack is still a cassette
        // holder, so another item that took its place is not written to.
        this.itemHandler = new ItemStackHandler(CassetteHolderItem.SLOTS) {
            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return stack.m_41720_() instanceof CassetteItem;
            }

            @Override
            protected void onContentsChanged(int slot) {
                ItemStack held = inv.f_35978_.m_21120_(hand);
                if (held.m_41720_() instanceof CassetteHolderItem) {
                    held.m_41784_().m_128365_("Inventory", this.serializeNBT());
                }
            }
        };

        // A holder without an "Inventory" tag leaves the handler empty; this read does not create
        // the tag.
        CompoundTag tag = holder.m_41737_("Inventory");
        if (tag != null) {
            this.itemHandler.deserializeNBT(tag);
        }
        // Holder slots are added first, so menu indices 0 to SLOTS-1 are the holder and the
        // player's 36 slots follow; quick-move depends on this order.
        addHolderSlots();
        addPlayerInventory(inv);
    }

    private void addHolderSlots() {
        for (int i = 0; i < CassetteHolderItem.SLOTS; i++) {
            // Slots sit 21 pixels apart from x 26 at y 20, e.g. slot 3 at x 89. The slot repeats
            // the cassette check so the client side, whose handler has none, also refuses other
            // items.
            this.m_38897_(new SlotItemHandler(this.itemHandler, i, 26 + i * 21, 20) {
                @Override
                public boolean m_5857_(ItemStack stack) { return stack.m_41720_() instanceof CassetteItem; }
            });
        }
    }

    private void addPlayerInventory(final Inventory inv) {
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) {
                // Rows map to inventory indices 9 to 35: row 1, column 2 gives 2 + 9 + 9 = 20,
                // drawn at x 44, y 102.
                int index = col + row * 9 + 9;
                this.m_38897_(new Slot(inv, index, 8 + col * 18, INV_Y + row * 18) {
                    @Override public boolean m_8010_(Player p) { return this.getSlotIndex() != heldSlotIndex || hand != InteractionHand.MAIN_HAND; }
                });
            }
        // Hotbar slots use inventory indices 0 to 8; the one equal to heldSlotIndex refuses pickup
        // while the holder is in the main hand, so the open holder can't be dragged out.
        for (int col = 0; col < 9; col++) {
            final int idx = col;
            this.m_38897_(new Slot(inv, col, 8 + col * 18, INV_Y + 58) {
                @Override public boolean m_8010_(Player p) { return idx != heldSlotIndex || hand != InteractionHand.MAIN_HAND; }
            });
        }
    }

    /**
     * Closes the menu once the tracked hand no longer holds a cassette holder.
     */
    @Override
    public boolean m_6875_(final Player player) {
        ItemStack holder = player.m_21120_(hand);
        return holder.m_41720_() instanceof CassetteHolderItem;
    }

    @Override
    public void m_150399_(final int slotId, final int button, final ClickType clickType, final Player player) {
        // A number or offhand key swap takes the stack from the key's own slot, which the slot
        // under the mouse does not guard, so the open holder is kept in its slot here.
        if (clickType == ClickType.SWAP && button == heldSlotIndex) return;
        super.m_150399_(slotId, button, clickType, player);
    }

    /**
     * Shift-click: indices below 6 are treated as holder slots and go to player slots 6 to 41,
     * filled from the end first; anything else goes into slots 0 to 5. Returns a copy of the
     * original stack, or empty when nothing moved.
     */
    @Override
    public ItemStack m_7648_(final Player player, final int index) {
        ItemStack result = ItemStack.f_41583_;
        final Slot slot = this.f_38839_.get(index);
        if (slot == null || !slot.m_6657_()) return result;
        final ItemStack stack = slot.m_7993_();
        result = stack.m_41777_();
        if (index < 6) {
            if (!this.m_38903_(stack, 6, 42, true)) return ItemStack.f_41583_;
        } else {
            if (!this.m_38903_(stack, 0, 6, false)) return ItemStack.f_41583_;
        }
        // An emptied slot is cleared explicitly; otherwise the shrunken stack is marked changed.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        return result;
    }

    @Override
    public void m_6877_(final Player player) {
        // On the server only, writes the handler into the held holder once more as the menu
        // closes, again only if that hand still holds a cassette holder.
        super.m_6877_(player);
        if (hand != null && !player.m_9236_().f_46443_) {
            ItemStack holder = player.m_21120_(hand);
            if (holder.m_41720_() instanceof CassetteHolderItem && itemHandler != null) {
                holder.m_41784_().m_128365_("Inventory", itemHandler.serializeNBT());
            }
        }
    }
}
