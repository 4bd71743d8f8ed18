// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.Button (host stand-in, see README).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** A button that runs its OnPress when pressed. */
public class Button extends AbstractButton {
    protected final OnPress f_93717_;

    protected Button(int x, int y, int width, int height, Component message, OnPress onPress) {
        super(x, y, width, height, message);
        this.f_93717_ = onPress;
    }

    /** builder(Component, OnPress) */
    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    /** onPress */
    @Override
    public void m_5691_() {
        this.f_93717_.m_93750_(this);
    }

    /** updateWidgetNarration */
    @Override
    protected void m_168797_(NarrationElementOutput output) {}

    @FunctionalInterface
    public interface OnPress {
        /** onPress(Button) */
        void m_93750_(Button button);
    }

    public static class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x, y, width = 150, height = 20;

        public Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** bounds(x, y, w, h) */
        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x; this.y = y; this.width = width; this.height = height;
            return this;
        }

        /** build */
        public Button m_253136_() {
            // The button is built with no tooltip and no narration supplier, unlike the game's
            // builder, and its narration method here adds nothing.
            return new Button(x, y, width, height, message, onPress);
        }
    }
}
