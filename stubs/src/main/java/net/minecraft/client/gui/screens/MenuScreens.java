// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.MenuScreens (host stand-in, see README).
package net.minecraft.client.gui.screens;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

/** The screen constructors registered per menu type. */
public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new HashMap<>();

    /**
     * register(MenuType, ScreenConstructor). The game bounds U by {@code Screen & MenuAccess<M>};
     * javac cannot infer an implicitly typed lambda against that intersection bound (the mod
     * registers its screens with such lambdas), so the host bounds U by Screen only.
     */
    public static synchronized <M extends AbstractContainerMenu, U extends Screen> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> constructor) {
        ScreenConstructor<?, ?> old = SCREENS.put(type, constructor);
        if (old != null) throw new IllegalStateException("Duplicate registration for " + type);
    }

    /** Host: whether a screen is registered for the menu type. */
    public static synchronized boolean isRegistered(MenuType<?> type) { return SCREENS.containsKey(type); }

    /**
     * Host: the screen built by the constructor registered for the menu's type (not yet
     * initialised: Minecraft.setScreen does that), or null when none is registered.
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public static Screen create(AbstractContainerMenu menu, Inventory inventory, Component title) {
        ScreenConstructor<AbstractContainerMenu, ?> c;
        synchronized (MenuScreens.class) {
            c = (ScreenConstructor<AbstractContainerMenu, ?>) SCREENS.get(menu.m_6772_());
        }
        return c == null ? null : c.create(menu, inventory, title);
    }

    /** Builds a menu's screen. */
    @FunctionalInterface
    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U create(T menu, Inventory inventory, Component title);
    }
}
