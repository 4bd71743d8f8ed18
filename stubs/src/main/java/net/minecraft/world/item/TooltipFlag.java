// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.TooltipFlag (host stand-in, see README).
package net.minecraft.world.item;

public interface TooltipFlag {
    /** NORMAL */
    TooltipFlag f_256752_ = new Default(false);

    /** isAdvanced */
    boolean m_7050_();

    record Default(boolean advanced) implements TooltipFlag {
        @Override public boolean m_7050_() { return advanced; }
    }
}
