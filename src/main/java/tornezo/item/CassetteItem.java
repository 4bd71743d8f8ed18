/*
 * Stores a cassette's URL as the "url" string in the stack tag; getUrl gives an empty string for
 * an untagged stack, and hasUrl treats empty as no URL.
 */
package tornezo.item;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class CassetteItem extends Item {
    public CassetteItem(Properties props) { super(props); }

    public static void setUrl(ItemStack stack, String url) {
        stack.m_41784_().m_128359_("url", url);
    }

    public static String getUrl(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        return tag != null ? tag.m_128461_("url") : "";
    }

    public static boolean hasUrl(ItemStack stack) {
        return !getUrl(stack).isEmpty();
    }
}
