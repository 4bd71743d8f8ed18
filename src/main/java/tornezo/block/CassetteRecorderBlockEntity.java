/*
 * Keeps a single cassette slot for the recorder block. The slot is saved under "inventory", and
 * each change marks the entity dirty so the save is not skipped. The same handler is exposed as
 * the item-handler capability until the capabilities are invalidated.
 */
package tornezo.block;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.ItemStackHandler;

import tornezo.init.ModBlockEntities;
import tornezo.item.CassetteItem;

public class CassetteRecorderBlockEntity extends BlockEntity {

    private final ItemStackHandler inventory = new ItemStackHandler(1) {
        @Override
        public boolean isItemValid(int slot, @Nonnull ItemStack stack) {
            // Only CassetteItem stacks are accepted, so automated inserts of any other item are
            // refused.
            return stack.m_41720_() instanceof CassetteItem;
        }
        @Override
        protected void onContentsChanged(int slot) {
            CassetteRecorderBlockEntity.this.m_6596_();
        }
    };

    /**
     * Wraps the same inventory instance that getInventory returns, so the menu and the capability
     * share one slot.
     */
    private final LazyOptional<ItemStackHandler> handler = LazyOptional.of(() -> inventory);

    public CassetteRecorderBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.CASSETTE_RECORDER.get(), pos, state);
    }

    public ItemStackHandler getInventory() {
        return inventory;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("inventory", inventory.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // The slot is only overwritten when the key is present, so tags that lack it leave the
        // inventory unchanged.
        if (tag.m_128441_("inventory")) {
            inventory.deserializeNBT(tag.m_128469_("inventory"));
        }
    }

    @Nonnull
    @Override
    public <T> LazyOptional<T> getCapability(@Nonnull Capability<T> cap, @Nullable Direction side) {
        // Every side, including a null side, gets the same handler.
        if (cap == ForgeCapabilities.ITEM_HANDLER) return handler.cast();
        return super.getCapability(cap, side);
    }

    @Override
    public void invalidateCaps() {
        super.invalidateCaps();
        // After this, holders of the optional can no longer reach the slot.
        handler.invalidate();
    }
}
