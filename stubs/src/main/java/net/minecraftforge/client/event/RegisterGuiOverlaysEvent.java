// Stand-in for Forge 47's net.minecraftforge.client.event.RegisterGuiOverlaysEvent (host stand-in, see README).
package net.minecraftforge.client.event;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.eventbus.api.Event;

public class RegisterGuiOverlaysEvent extends Event {
    private final String modId;
    private final Map<ResourceLocation, IGuiOverlay> overlays;

    /** Host: overlays registered here go into the given ordered map (bottom first), under the mod's namespace. */
    public RegisterGuiOverlaysEvent(String modId, Map<ResourceLocation, IGuiOverlay> overlays) {
        this.modId = modId;
        this.overlays = overlays;
    }

    public void registerAboveAll(String id, IGuiOverlay overlay) {
        ResourceLocation key = new ResourceLocation(modId, id);
        if (overlays.containsKey(key)) throw new IllegalStateException("Overlay already registered: " + key);
        overlays.put(key, overlay);
    }
}
