// Stand-in for Minecraft 1.20.1's net.minecraft.client.resources.sounds.SimpleSoundInstance (host stand-in, see README).
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

/** A plain sound instance: the event, volume and pitch, and whether it is a UI sound (not positioned). */
public class SimpleSoundInstance implements SoundInstance {
    public final SoundEvent sound;
    public final float volume;
    public final float pitch;
    /** Host: true for UI sounds (relative to the listener, no attenuation). */
    public final boolean relative;
    public final double x, y, z;

    public SimpleSoundInstance(SoundEvent sound, float volume, float pitch, boolean relative,
                               double x, double y, double z) {
        this.sound = sound;
        this.volume = volume;
        this.pitch = pitch;
        this.relative = relative;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** forUI(SoundEvent, float pitch, float volume) */
    public static SimpleSoundInstance m_119755_(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, volume, pitch, true, 0, 0, 0);
    }

    @Override public SoundEvent getSoundEvent() { return sound; }
    @Override public float m_7769_() { return volume; }
    @Override public float m_7783_() { return pitch; }

    @Override public String toString() {
        return "SimpleSoundInstance[" + sound + ", volume=" + volume + ", pitch=" + pitch + "]";
    }
}
