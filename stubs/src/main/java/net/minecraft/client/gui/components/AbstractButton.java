// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.AbstractButton (host stand-in, see README).
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/** A button: a click (or Enter/Space while focused) runs onPress. */
public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    /** onPress */
    public abstract void m_5691_();

    /** renderWidget: the button's frame and its message centred (recorded). */
    @Override
    public void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int x = m_252754_(), y = m_252907_();
        graphics.m_280509_(x, y, x + f_93618_, y + f_93619_, this.f_93623_ ? 0xFF6F6F6F : 0xFF2F2F2F);
        Minecraft mc = Minecraft.m_91087_();
        Font font = mc != null ? mc.f_91062_ : new Font();
        int color = this.f_93623_ ? 0xFFFFFF : 0xA0A0A0;
        graphics.m_280653_(font, m_6035_(), x + f_93618_ / 2, y + (f_93619_ - 8) / 2, color | 0xFF000000);
    }

    /** onClick */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        this.m_5691_();
    }

    /** keyPressed: Enter (257, 335) or Space (32) presses the focused button. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (this.f_93623_ && this.f_93624_ && (keyCode == 257 || keyCode == 32 || keyCode == 335)) {
            this.m_5691_();
            return true;
        }
        return false;
    }
}
