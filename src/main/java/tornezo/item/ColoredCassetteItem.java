package tornezo.item;

import net.minecraft.world.item.DyeableLeatherItem;

/**
 * A cassette that can be dyed like leather armour. The colour lives under "display"."color" and
 * is read back by the colour handler for tint layer 0; the url and name work as on any cassette.
 */
public class ColoredCassetteItem extends CassetteItem implements DyeableLeatherItem {
    public ColoredCassetteItem(Properties props) { super(props); }
}
