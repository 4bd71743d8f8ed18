// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.sounds.SoundInstance (host stand-in, see README).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

/** A sound the client is asked to play. */
public interface SoundInstance {
    /** Host: the sound event. */
    SoundEvent getSoundEvent();

    /** getVolume */
    float m_7769_();

    /** getPitch */
    float m_7783_();
}
