// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.AbstractWidget (host stand-in, see README).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** A widget of a screen: a rectangle with a message, active/visible flags and focus; mouse events as the game handles them. */
public abstract class AbstractWidget {
    /** width / height */
    protected int f_93618_, f_93619_;
    /** active */
    public boolean f_93623_ = true;
    /** visible */
    public boolean f_93624_ = true;
    /** isHovered */
    protected boolean f_93622_;
    private int x, y;
    private Component message;
    private boolean focused;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        this.x = x;
        this.y = y;
        this.f_93618_ = width;
        this.f_93619_ = height;
        this.message = message;
    }

    /** getX */
    public int m_252754_() { return x; }
    /** getY */
    public int m_252907_() { return y; }
    /** getWidth */
    public int m_5711_() { return f_93618_; }
    /** getHeight */
    public int m_93694_() { return f_93619_; }
    /** setMessage */
    public void m_93666_(Component message) { this.message = message; }
    /** getMessage */
    public Component m_6035_() { return message; }

    /** isFocused */
    public boolean m_93696_() { return focused; }
    /** setFocused */
    public void m_93692_(boolean focused) { this.focused = focused; }

    /** render: draws the widget when visible. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The hover flag is set and the widget drawn, but no tooltip is updated afterwards, unlike
        // the game's render, which calls updateTooltip after renderWidget.
        if (this.f_93624_) {
            this.f_93622_ = mouseX >= x && mouseY >= y && mouseX < x + f_93618_ && mouseY < y + f_93619_;
            this.m_87963_(graphics, mouseX, mouseY, partialTick);
        }
    }

    /** renderWidget */
    public abstract void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick);

    /** updateWidgetNarration */
    protected abstract void m_168797_(NarrationElementOutput output);

    /** onClick */
    public void m_5716_(double mouseX, double mouseY) {}
    /** onRelease */
    public void m_7691_(double mouseX, double mouseY) {}
    /** onDrag */
    protected void m_7212_(double mouseX, double mouseY, double dragX, double dragY) {}

    /** isValidClickButton: the left button. */
    protected boolean m_7972_(int button) { return button == 0; }

    /** clicked: active, visible and under the mouse. */
    protected boolean m_93680_(double mouseX, double mouseY) {
        return this.f_93623_ && this.f_93624_ && mouseX >= x && mouseY >= y
                && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    /** isMouseOver */
    public boolean m_5953_(double mouseX, double mouseY) {
        return this.f_93623_ && this.f_93624_ && mouseX >= x && mouseY >= y
                && mouseX < x + f_93618_ && mouseY < y + f_93619_;
    }

    /** mouseClicked */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // A valid click goes straight to onClick with no sound, unlike the game, which plays the
        // button-down sound before onClick.
        if (this.f_93623_ && this.f_93624_ && this.m_7972_(button) && this.m_93680_(mouseX, mouseY)) {
            this.m_5716_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    /** mouseReleased */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (this.m_7972_(button)) {
            this.m_7691_(mouseX, mouseY);
            return true;
        }
        return false;
    }

    /** mouseDragged */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        if (this.m_7972_(button)) {
            this.m_7212_(mouseX, mouseY, dragX, dragY);
            return true;
        }
        return false;
    }

    /** keyPressed */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) { return false; }

    /** charTyped */
    public boolean m_5534_(char c, int modifiers) { return false; }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + (message == null ? "" : message.getString()) + " @" + x + "," + y
                + " " + f_93618_ + "x" + f_93619_ + "]";
    }
}
