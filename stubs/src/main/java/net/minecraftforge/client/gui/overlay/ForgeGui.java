// Stand-in for Forge 47's net.minecraftforge.client.gui.overlay.ForgeGui (host stand-in, see README).
package net.minecraftforge.client.gui.overlay;

import net.minecraft.client.Minecraft;

/** The in-game HUD that renders the registered overlays. */
public class ForgeGui {
    private final Minecraft minecraft;

    public ForgeGui(Minecraft minecraft) { this.minecraft = minecraft; }
}
