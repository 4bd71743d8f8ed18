// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.Screen (host stand-in, see README).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

/**
 * A screen: title, size, its widgets, and the mouse/keyboard handling the game gives it (a click
 * goes to the widget under the mouse, which takes focus; drags go to the focused widget while the
 * button is held; typed characters and keys go to the focused widget).
 */
public abstract class Screen {
    /** title */
    protected final Component f_96539_;
    /** minecraft */
    @Nullable protected Minecraft f_96541_;
    /** width / height */
    public int f_96543_, f_96544_;
    /** font */
    protected Font f_96547_;

    private final List<AbstractWidget> children = new ArrayList<>();
    @Nullable private AbstractWidget focused;
    private boolean dragging;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Host (the game's init(Minecraft, int, int)): sets the size, clears the widgets and calls init(). */
    public final void init(Minecraft minecraft, int width, int height) {
        this.f_96541_ = minecraft;
        this.f_96547_ = minecraft.f_91062_;
        this.f_96543_ = width;
        this.f_96544_ = height;
        this.children.clear();
        this.m_7522_(null);
        this.m_7856_();
    }

    /** init */
    protected void m_7856_() {}

    /** removed: the screen is closed or replaced. */
    public void m_7861_() {}

    /** addRenderableWidget */
    protected <T extends AbstractWidget> T m_142416_(T widget) {
        this.children.add(widget);
        return widget;
    }

    /** Host (the game's children()): the screen's widgets, in the order they were added. */
    public List<AbstractWidget> children() {
        return Collections.unmodifiableList(children);
    }

    /** setFocused: the old focused widget loses focus, the new one gains it. */
    public void m_7522_(@Nullable AbstractWidget widget) {
        if (this.focused != null) this.focused.m_93692_(false);
        if (widget != null) widget.m_93692_(true);
        this.focused = widget;
    }

    /** renderBackground: the translucent shade over the world. */
    public void m_280273_(GuiGraphics graphics) {
        graphics.m_280509_(0, 0, this.f_96543_, this.f_96544_, 0xC0101010);
    }

    /** render: draws the widgets. */
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget w : new ArrayList<>(children)) w.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    /** mouseClicked: the first widget that takes the click gets focus (and the drag, for the left button). */
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget w : new ArrayList<>(children)) {
            if (w.m_6375_(mouseX, mouseY, button)) {
                this.m_7522_(w);
                if (button == 0) this.dragging = true;
                return true;
            }
        }
        return false;
    }

    /** mouseDragged: to the focused widget while dragging with the left button. */
    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return this.focused != null && this.dragging && button == 0
                && this.focused.m_7979_(mouseX, mouseY, button, dragX, dragY);
    }

    /** mouseReleased: ends the drag; the widget under the mouse gets the release. */
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        this.dragging = false;
        for (AbstractWidget w : new ArrayList<>(children)) {
            if (w.m_5953_(mouseX, mouseY)) return w.m_6348_(mouseX, mouseY, button);
        }
        return false;
    }

    /** charTyped: to the focused widget. */
    public boolean m_5534_(char c, int modifiers) {
        return this.focused != null && this.focused.m_5534_(c, modifiers);
    }

    /** keyPressed: Escape closes the screen; other keys go to the focused widget. */
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (keyCode == 256 && this.m_6913_()) {
            this.m_7379_();
            return true;
        }
        return this.focused != null && this.focused.m_7933_(keyCode, scanCode, modifiers);
    }

    /** shouldCloseOnEsc */
    public boolean m_6913_() { return true; }

    /** onClose */
    public void m_7379_() {
        if (this.f_96541_ != null) this.f_96541_.setScreen(null);
    }

    /** tick */
    public void m_86600_() {}

    /** isPauseScreen */
    public boolean m_7043_() { return true; }
}
