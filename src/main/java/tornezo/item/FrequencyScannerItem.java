package tornezo.item;

import net.minecraft.world.item.Item;

/**
 * Handheld FM scanner. The item itself does nothing; holding it shows the station HUD
 * (ScannerHudOverlay) and turns its needle (ScannerCompassPredicate) on the client.
 */
public class FrequencyScannerItem extends Item {
    public FrequencyScannerItem(Properties props) { super(props); }
}
