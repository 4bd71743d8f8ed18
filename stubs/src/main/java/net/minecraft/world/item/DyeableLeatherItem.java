// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.DyeableLeatherItem (host stand-in, see README).
package net.minecraft.world.item;

import java.util.List;

import net.minecraft.nbt.CompoundTag;

/** The game's leather dyeing: colour under "display"."color", mixing as leather armour does. */
public interface DyeableLeatherItem {
    String TAG_COLOR = "color";
    String TAG_DISPLAY = "display";
    int DEFAULT_LEATHER_COLOR = 10511680;

    /** hasCustomColor */
    default boolean m_41113_(ItemStack stack) {
        CompoundTag tag = stack.m_41737_(TAG_DISPLAY);
        return tag != null && tag.m_128425_(TAG_COLOR, 99);
    }

    /** getColor */
    default int m_41121_(ItemStack stack) {
        CompoundTag tag = stack.m_41737_(TAG_DISPLAY);
        return tag != null && tag.m_128425_(TAG_COLOR, 99) ? tag.m_128451_(TAG_COLOR) : DEFAULT_LEATHER_COLOR;
    }


    /** setColor */
    default void m_41115_(ItemStack stack, int color) {
        // There is no clearColor to remove the colour again, as the game's interface has.
        stack.m_41698_(TAG_DISPLAY).m_128405_(TAG_COLOR, color);
    }

    /** dyeArmor: a one-item copy of the stack with the dyes (and its old colour) mixed in */
    static ItemStack m_41118_(ItemStack stack, List<DyeItem> dyes) {
        ItemStack result = ItemStack.f_41583_;
        int[] rgb = new int[3];
        int maxSum = 0;
        int count = 0;
        DyeableLeatherItem dyeable = null;
        Item item = stack.m_41720_();
        if (item instanceof DyeableLeatherItem d) {
            dyeable = d;
            result = stack.m_255036_(1);
            if (d.m_41113_(stack)) {
                int c = d.m_41121_(result);
                float r = (float) (c >> 16 & 255) / 255.0F;
                float g = (float) (c >> 8 & 255) / 255.0F;
                float b = (float) (c & 255) / 255.0F;
                maxSum += (int) (Math.max(r, Math.max(g, b)) * 255.0F);
                rgb[0] += (int) (r * 255.0F);
                rgb[1] += (int) (g * 255.0F);
                rgb[2] += (int) (b * 255.0F);
                count++;
            }
            for (DyeItem dye : dyes) {
                float[] f = dye.m_41089_().m_41068_();
                int r = (int) (f[0] * 255.0F);
                int g = (int) (f[1] * 255.0F);
                int b = (int) (f[2] * 255.0F);
                maxSum += Math.max(r, Math.max(g, b));
                rgb[0] += r;
                rgb[1] += g;
                rgb[2] += b;
                count++;
            }
        }
        if (dyeable == null) return ItemStack.f_41583_;
        int r = rgb[0] / count;
        int g = rgb[1] / count;
        int b = rgb[2] / count;
        float avgMax = (float) maxSum / (float) count;
        float curMax = (float) Math.max(r, Math.max(g, b));
        r = (int) ((float) r * avgMax / curMax);
        g = (int) ((float) g * avgMax / curMax);
        b = (int) ((float) b * avgMax / curMax);
        int color = (r << 8) + g;
        color = (color << 8) + b;
        dyeable.m_41115_(result, color);
        return result;
    }
}
