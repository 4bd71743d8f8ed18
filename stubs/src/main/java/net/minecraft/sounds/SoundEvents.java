// Stand-in for Minecraft 1.20.1's net.minecraft.sounds.SoundEvents (host stand-in, see README).
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** Only the vanilla sounds the mod plays. */
public final class SoundEvents {
    private SoundEvents() {}

    /** The screens' static hiss. */
    public static final SoundEvent f_11937_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "block.fire.extinguish"));
    /** The screens' click. */
    public static final SoundEvent f_12088_ = SoundEvent.m_262824_(new ResourceLocation("minecraft", "block.lever.click"));
}
