/*
 * Edit box that draws its own text, hint and blinking cursor without a shadow. The colour and hint
 * setters are overridden to keep copies that this drawing reads.
 */
package tornezo.screen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public class NoShadowEditBox extends EditBox {

    private final Font editFont;
    /**
     * Defaults until a setter runs: light grey text, grey hint, no hint.
     */
    private int ourTextColor = 0xE0E0E0;
    private Component ourHint = null;
    private int ourHintColor = 0x999999;

    public NoShadowEditBox(Font font, int x, int y, int w, int h, Component title) {
        super(font, x, y, w, h, title);
        this.editFont = font;
    }

    @Override
    public void m_94202_(int color) {
        super.m_94202_(color);
        this.ourTextColor = color;
    }

    @Override
    public void m_257771_(Component hint) {
        super.m_257771_(hint);
        this.ourHint = hint;
    }

    public void setHintColor(int color) {
        this.ourHintColor = color;
    }

    /**
     * Replaces the parent's drawing entirely: no border or background is drawn, and text always
     * starts at the left edge.
     */
    @Override
    public void m_87963_(GuiGraphics g, int mx, int my, float pt) {
        if (!this.f_93624_) return;

        String value = this.m_94155_();
        int textX = this.m_252754_();
        // Centres the font vertically: height 16 with a 9-pixel font gives y + 3; boxes shorter
        // than the font clamp to the top.
        int textY = this.m_252907_() + Math.max(0, (this.m_93694_() - editFont.f_92710_) / 2);

        // The hint shows only while the box is empty and unfocused.
        if (value.isEmpty() && !this.m_93696_() && ourHint != null) {
            g.m_280614_(editFont, ourHint, textX, textY, ourHintColor, false);
        } else if (!value.isEmpty()) {
            g.m_280056_(editFont, value, textX, textY, ourTextColor, false);
        }

        // The cursor blinks in 500 ms halves, on when the count of elapsed half-seconds is even.
        // Its position is clamped into the text, and it is drawn as a 1-pixel opaque white bar
        // from one pixel above the text.
        if (this.m_93696_() && (System.currentTimeMillis() / 500) % 2 == 0) {
            int cursor = Math.min(Math.max(0, this.m_94207_()), value.length());
            String before = value.substring(0, cursor);
            int cursorX = textX + editFont.m_92895_(before);
            g.m_280509_(cursorX, textY - 1, cursorX + 1, textY + editFont.f_92710_, -1);
        }
    }
}
