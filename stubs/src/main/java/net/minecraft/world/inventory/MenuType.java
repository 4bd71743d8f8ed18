// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.MenuType (host stand-in, see README).
package net.minecraft.world.inventory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.network.IContainerFactory;

public class MenuType<T extends AbstractContainerMenu> {
    private final MenuSupplier<T> constructor;

    /**
     * Takes only the supplier; the game's MenuType constructor also takes a FeatureFlagSet.
     */
    public MenuType(MenuSupplier<T> constructor) { this.constructor = constructor; }

    /** create(containerId, inventory) */
    public T m_39985_(int containerId, Inventory inventory) { return constructor.create(containerId, inventory); }

    /** Readable create(containerId, inventory). */
    public T create(int containerId, Inventory inventory) { return m_39985_(containerId, inventory); }

    /** Forge's create(containerId, inventory, extraData): the IContainerFactory reads the extra data. */
    public T create(int containerId, Inventory inventory, FriendlyByteBuf extraData) {
        if (constructor instanceof IContainerFactory<T> factory) return factory.create(containerId, inventory, extraData);
        return constructor.create(containerId, inventory);
    }

    @FunctionalInterface
    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T create(int containerId, Inventory inventory);
    }
}
