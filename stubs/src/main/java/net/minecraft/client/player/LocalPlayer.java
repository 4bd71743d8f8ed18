// Stand-in for Minecraft 1.20.1's net.minecraft.client.player.LocalPlayer (host stand-in, see README).
package net.minecraft.client.player;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;

/** The client's own player: same id (and position, kept in step by the host) as its ServerPlayer. */
public class LocalPlayer extends AbstractClientPlayer {
    /**
     * Host: what closing the container tells the server (the game's ServerboundContainerClosePacket);
     * the facade sets it to close the ServerPlayer's open menu.
     */
    @Nullable public Runnable serverCloseContainer;

    public LocalPlayer(ClientLevel level, int id) {
        this(level, id, "Player");
    }

    public LocalPlayer(ClientLevel level, int id, String name) {
        super(level, name);
        this.m_20234_(id);
    }

    /** closeContainer: tells the server, then closes on the client (menu back to the inventory, screen closed). */
    @Override
    public void m_6915_() {
        if (serverCloseContainer != null) serverCloseContainer.run();
        // As the game's Player.closeContainer: the inventory menu is current again (the screen's
        // removed() below removes the client menu, once).
        this.f_36096_ = this.f_36095_;
        Minecraft mc = Minecraft.m_91087_();
        if (mc != null) mc.setScreen(null);
    }
}
