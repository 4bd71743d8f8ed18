// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.item.ClampedItemPropertyFunction (host stand-in, see README).
package net.minecraft.client.renderer.item;

import javax.annotation.Nullable;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

/** A property whose value the renderer clamps to 0..1. */
public interface ClampedItemPropertyFunction extends ItemPropertyFunction {
    @Override
    @Deprecated
    default float call(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed) {
        float v = m_142187_(stack, level, entity, seed);
        return v < 0f ? 0f : (v > 1f ? 1f : v);
    }

    /** unclampedCall */
    float m_142187_(ItemStack stack, @Nullable ClientLevel level, @Nullable LivingEntity entity, int seed);
}
