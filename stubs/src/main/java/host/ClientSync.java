// Host stand-in: the server→client sync of open menus, the inventory and menu closing (the game's container packets).
package host;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * What the game's container packets do between the integrated server and the client of the local
 * player: changed slots of the open menu and of the inventory are copied to the client
 * (broadcastChanges), and a menu closed by the server is closed on the client.
 */
public final class ClientSync {
    private ClientSync() {
    }

    /** The local client's player, when the server player is the local one and the client is in the world. */
    static LocalPlayer clientOf(ServerPlayer player) {
        if (player == null || !player.local) return null;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer lp = mc == null ? null : mc.f_91074_;
        return lp != null && lp.m_19879_() == player.m_19879_() ? lp : null;
    }

    /** Whether two stacks are equal as the game compares slot contents (item, tags and count). */
    public static boolean sameStack(ItemStack a, ItemStack b) {
        if (a.m_41619_() && b.m_41619_()) return true;
        if (a.m_41619_() != b.m_41619_()) return false;
        return a.m_41613_() == b.m_41613_() && ItemStack.m_150942_(a, b);
    }

    /** Copies the changed slots of the player's open menu, and its inventory, to its client. */
    public static void syncMenu(ServerPlayer player) {
        LocalPlayer lp = clientOf(player);
        if (lp == null) return;
        AbstractContainerMenu server = player.f_36096_;
        AbstractContainerMenu client = lp.f_36096_;
        if (server != player.f_36095_ && client != lp.f_36095_ && client.f_38840_ == server.f_38840_) {
            List<Slot> ss = server.f_38839_, cs = client.f_38839_;
            for (int i = 0; i < Math.min(ss.size(), cs.size()); i++) {
                ItemStack s = ss.get(i).m_7993_();
                if (!sameStack(s, cs.get(i).m_7993_())) cs.get(i).m_5852_(s.m_41777_());
            }
        }
        syncInventory(player);
    }

    /** Copies the changed inventory slots and the selected hotbar slot to the player's client. */
    public static void syncInventory(ServerPlayer player) {
        LocalPlayer lp = clientOf(player);
        if (lp == null) return;
        Inventory s = player.m_150109_(), c = lp.m_150109_();
        for (int i = 0; i < s.m_6643_(); i++) {
            ItemStack st = s.m_8020_(i);
            if (!sameStack(st, c.m_8020_(i))) c.m_6836_(i, st.m_41777_());
        }
        c.f_35977_ = s.f_35977_;
    }

    /**
     * The server closes the player's menu (removed, back to the inventory menu) and its client
     * closes the screen and its own menu.
     */
    public static void closeContainer(ServerPlayer player) {
        player.m_6915_();
        LocalPlayer lp = clientOf(player);
        if (lp == null) return;
        Minecraft mc = Minecraft.m_91087_();
        lp.f_36096_ = lp.f_36095_;
        mc.setScreen(null);
    }
}
