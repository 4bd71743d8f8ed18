/*
 * Slotless menu that carries a radio block's position, current URL and volume to the client
 * screen, read from the open buffer in that order.
 */
package tornezo.screen;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

import tornezo.init.ModMenuTypes;

public class RadioMenu extends AbstractContainerMenu {

    private final BlockPos blockPos;
    private final String currentUrl;
    private final float volume;

    public RadioMenu(final int id, final Inventory inv, final FriendlyByteBuf buf) {
        this(id, inv, buf.m_130135_(), buf.m_130277_(), buf.readFloat());
    }

    public RadioMenu(final int id, final Inventory inv,
                     final BlockPos blockPos, final String url, final float volume) {
        super(ModMenuTypes.RADIO.get(), id);
        this.blockPos = blockPos;
        this.currentUrl = url;
        this.volume = volume;
    }

    public BlockPos getBlockPos() { return blockPos; }
    public String getCurrentUrl() { return currentUrl; }
    public float getVolume() { return volume; }

    /**
     * Never closes on its own, whatever the player's distance.
     */
    @Override
    public boolean m_6875_(final Player player) {
        return true;
    }

    /**
     * With no slots, shift-click moves nothing.
     */
    @Override
    public ItemStack m_7648_(final Player player, final int index) {
        return ItemStack.f_41583_;
    }
}
