// Stand-in for Minecraft 1.20.1's net.minecraft.client.sounds.SoundManager (host stand-in, see README).
package net.minecraft.client.sounds;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.resources.sounds.SoundInstance;

/** Records what the client is asked to play (readable through {@link #played()}). */
public class SoundManager {
    private final List<SoundInstance> played = Collections.synchronizedList(new ArrayList<>());

    /** play(SoundInstance) */
    public void m_120367_(SoundInstance sound) {
        played.add(sound);
    }

    /** Host: every sound played so far, in order. */
    public List<SoundInstance> played() {
        synchronized (played) { return new ArrayList<>(played); }
    }
}
