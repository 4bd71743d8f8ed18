// Stand-in for Forge 47's net.minecraftforge.network.NetworkHooks (host stand-in, see README).
package net.minecraftforge.network;

import java.util.Map;
import java.util.WeakHashMap;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class NetworkHooks {
    private static final Logger LOGGER = LogManager.getLogger();
    private static final Map<ServerPlayer, Integer> CONTAINER_COUNTERS = new WeakHashMap<>();

    /** Host: a menu opened for a remote player (what its client would get), kept in its received list. */
    public record OpenScreen(MenuType<?> type, int containerId, Component title, byte[] extraData) {
    }

    /**
     * Opens a menu with extra data, as Forge does: a menu already open is closed, the extra data is
     * written, the server menu is made by the provider and becomes the player's containerMenu; the
     * client makes its own menu from the menu type's factory reading the extra data, and opens the
     * screen registered for the type.
     */
    public static void openScreen(ServerPlayer player, MenuProvider containerSupplier, Consumer<FriendlyByteBuf> extraDataWriter) {
        if (player.m_9236_().f_46443_) return;
        if (player.f_36096_ != player.f_36095_) host.ClientSync.closeContainer(player);
        int id = nextContainerCounter(player);
        FriendlyByteBuf extraData = new FriendlyByteBuf();
        extraDataWriter.accept(extraData);
        extraData.readerIndex(0);
        int size = extraData.readableBytes() + 1;
        if (size > 32600) {
            throw new IllegalArgumentException("Invalid PacketBuffer for openGui, found " + size + " bytes");
        }
        AbstractContainerMenu menu = containerSupplier.m_7208_(id, player.m_150109_(), player);
        if (menu == null) return;
        MenuType<?> type = menu.m_6772_();
        Component title = containerSupplier.m_5446_();
        player.f_36096_ = menu;
        if (player.local) {
            openOnClient(type, id, title, extraData);
            host.ClientSync.syncMenu(player);
        } else {
            byte[] bytes = new byte[extraData.readableBytes()];
            extraData.getBytes(extraData.readerIndex(), bytes);
            player.received.add(new OpenScreen(type, id, title, bytes));
        }
    }

    /** The client's side of the open-container message. */
    private static void openOnClient(MenuType<?> type, int id, Component title, FriendlyByteBuf data) {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer lp = mc == null ? null : mc.f_91074_;
        if (lp == null) return;
        if (!MenuScreens.isRegistered(type)) {
            LOGGER.warn("Failed to create screen for menu type: {}", type);
            return;
        }
        AbstractContainerMenu clientMenu = type.create(id, lp.m_150109_(), data);
        Screen screen = MenuScreens.create(clientMenu, lp.m_150109_(), title);
        lp.f_36096_ = clientMenu;
        mc.setScreen(screen);
    }

    private static synchronized int nextContainerCounter(ServerPlayer player) {
        int next = CONTAINER_COUNTERS.getOrDefault(player, 0) % 100 + 1;
        CONTAINER_COUNTERS.put(player, next);
        return next;
    }
}
