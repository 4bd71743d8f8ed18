// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.narration.NarrationElementOutput (host stand-in, see README).
package net.minecraft.client.gui.narration;

import net.minecraft.network.chat.Component;

/** Where a widget puts its narration (the host narrates nothing). */
public interface NarrationElementOutput {
    /** add(NarratedElementType, Component) */
    void m_169146_(NarratedElementType type, Component contents);
}
