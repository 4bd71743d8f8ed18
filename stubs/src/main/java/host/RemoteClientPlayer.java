// Host stand-in: the client's copy of a remote player (the game's RemotePlayer), same id and position.
package host;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.AbstractClientPlayer;

/** A remote player as the local client sees it while tracking it. */
public class RemoteClientPlayer extends AbstractClientPlayer {
    public RemoteClientPlayer(ClientLevel level, int id, String name) {
        super(level, name);
        this.m_20234_(id);
    }
}
