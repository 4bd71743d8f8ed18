// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.item.ItemProperties (host stand-in, see README).
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** The item model properties registered per item. */
public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ItemPropertyFunction>> PROPERTIES = new HashMap<>();

    /** register(Item, ResourceLocation, ClampedItemPropertyFunction) */
    public static synchronized ItemPropertyFunction register(Item item, ResourceLocation name,
                                                             ClampedItemPropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, k -> new HashMap<>()).put(name, function);
        return function;
    }

    /** getProperty(Item, ResourceLocation): the function, or null. */
    @Nullable
    public static synchronized ItemPropertyFunction getProperty(Item item, ResourceLocation name) {
        Map<ResourceLocation, ItemPropertyFunction> m = PROPERTIES.get(item);
        return m == null ? null : m.get(name);
    }

    /**
     * Host: the property's value for the stack as the item renderer reads it (seed 0);
     * Float.NEGATIVE_INFINITY when the item has no such property (as the renderer takes it).
     */
    public static float getValue(ItemStack stack, ResourceLocation name, @Nullable ClientLevel level,
                                 @Nullable LivingEntity entity) {
        return getValue(stack, name, level, entity, 0);
    }

    /** Host: as {@link #getValue(ItemStack, ResourceLocation, ClientLevel, LivingEntity)} with the given seed. */
    public static float getValue(ItemStack stack, ResourceLocation name, @Nullable ClientLevel level,
                                 @Nullable LivingEntity entity, int seed) {
        ItemPropertyFunction f = getProperty(stack.m_41720_(), name);
        return f == null ? Float.NEGATIVE_INFINITY : f.call(stack, level, entity, seed);
    }
}
