/*
 * Plays fixed vanilla sounds as client-side radio feedback, and playChannelChange starts the click
 * and the hiss together so they overlap.
 */
package tornezo.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvents;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

@OnlyIn(Dist.CLIENT)
public final class RadioSounds {

    private RadioSounds() {}

    /** Short click sound. */
    public static void playFreqClick() {
        // Each sound goes through the client sound manager as a one-shot instance with fixed
        // numeric parameters.
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(SoundEvents.f_12088_, 1.6f, 0.6f));
    }

    /** Static hiss sound. */
    public static void playChannelHiss() {
        Minecraft.m_91087_().m_91106_().m_120367_(
                SimpleSoundInstance.m_119755_(SoundEvents.f_11937_, 1.4f, 0.2f));
    }

    /** Combined click + hiss. */
    public static void playChannelChange() {
        playFreqClick();
        playChannelHiss();
    }
}
