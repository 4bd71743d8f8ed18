// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.components.EditBox (host stand-in, see README).
package net.minecraft.client.gui.components;

import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarratedElementType;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;

/** A one-line text box: value, cursor, max length (32 by default), responder called on every change. */
public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    /**
     * Fixed at true with no setter, unlike the game's setEditable, so the uneditable colour below
     * is never used in this stub.
     */
    private final boolean isEditable = true;
    private int displayPos;
    private int cursorPos;
    private int highlightPos;
    private int textColor = 0xE0E0E0;
    private final int textColorUneditable = 0x707070;
    @Nullable private Component hint;
    @Nullable private Consumer<String> responder;
    /**
     * Always accepts and cannot be replaced. The game's default filter rejects null and setFilter
     * can change it, while here setValue(null) passes the filter and then throws on the length
     * check.
     */
    private final Predicate<String> filter = s -> true;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    /** setResponder */
    public void m_94151_(Consumer<String> responder) { this.responder = responder; }

    /** setValue: cut to the max length, cursor to the end, responder called. */
    public void m_94144_(String text) {
        if (this.filter.test(text)) {
            this.value = text.length() > this.maxLength ? text.substring(0, this.maxLength) : text;
            this.moveCursorToEnd();
            this.highlightPos = this.cursorPos;
            this.onValueChange(text);
        }
    }

    /** getValue */
    public String m_94155_() { return this.value; }

    /** setMaxLength: a longer value is cut (responder called). */
    public void m_94199_(int length) {
        this.maxLength = length;
        if (this.value.length() > length) {
            this.value = this.value.substring(0, length);
            this.onValueChange(this.value);
        }
    }

    /** setHint */
    public void m_257771_(Component hint) { this.hint = hint; }

    /** setBordered */
    public void m_94182_(boolean bordered) { this.bordered = bordered; }

    /** setTextColor */
    public void m_94202_(int color) { this.textColor = color; }

    /** getCursorPosition */
    public int m_94207_() { return this.cursorPos; }

    private void moveCursorTo(int pos) {
        this.cursorPos = Math.max(0, Math.min(this.value.length(), pos));
        this.highlightPos = this.cursorPos;
        this.scrollTo(this.cursorPos);
    }

    private void moveCursorToEnd() { this.moveCursorTo(this.value.length()); }

    private void onValueChange(String text) {
        if (this.responder != null) this.responder.accept(text);
    }

    /** insertText: replaces the selection with the text at the cursor, within the max length. */
    private void insertText(String text) {
        int start = Math.min(this.cursorPos, this.highlightPos);
        int end = Math.max(this.cursorPos, this.highlightPos);
        int room = this.maxLength - this.value.length() - (start - end);
        String s = filterText(text);
        int len = s.length();
        if (room < len) {
            s = s.substring(0, Math.max(0, room));
            len = s.length();
        }
        String result = new StringBuilder(this.value).replace(start, end, s).toString();
        if (this.filter.test(result)) {
            this.value = result;
            this.moveCursorTo(start + len);
            this.onValueChange(this.value);
        }
    }

    private static boolean isAllowedChatCharacter(char c) {
        return c != 167 && c >= ' ' && c != 127;
    }

    private static String filterText(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) if (isAllowedChatCharacter(c)) sb.append(c);
        return sb.toString();
    }

    /** deleteChars(int): -1 removes the character before the cursor. */
    private void deleteChars(int count) {
        if (!this.value.isEmpty()) {
            if (this.highlightPos != this.cursorPos) {
                this.insertText("");
            } else {
                int target = Math.max(0, Math.min(this.value.length(), this.cursorPos + count));
                int start = Math.min(target, this.cursorPos);
                int end = Math.max(target, this.cursorPos);
                if (start != end) {
                    String result = new StringBuilder(this.value).delete(start, end).toString();
                    if (this.filter.test(result)) {
                        this.value = result;
                        this.moveCursorTo(start);
                        this.onValueChange(this.value);
                    }
                }
            }
        }
    }

    private boolean canConsumeInput() {
        return this.f_93624_ && this.m_93696_() && this.isEditable;
    }

    /** keyPressed: Backspace (259) deletes the character before the cursor. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (!this.canConsumeInput()) return false;
        // Only Backspace is handled, and it removes one character at a time. The game's EditBox
        // also handles Delete, the arrow keys, Home, End, select-all and clipboard shortcuts, and
        // word deletion with Ctrl.
        if (keyCode == 259) {
            this.deleteChars(-1);
            return true;
        }
        return false;
    }

    /** charTyped: inserts the character at the cursor while focused. */
    @Override
    public boolean m_5534_(char c, int modifiers) {
        if (!this.canConsumeInput()) return false;
        if (isAllowedChatCharacter(c)) {
            this.insertText(Character.toString(c));
            return true;
        }
        return false;
    }

    /** onClick: puts the cursor at the clicked character. */
    @Override
    public void m_5716_(double mouseX, double mouseY) {
        int i = (int) Math.floor(mouseX) - this.m_252754_();
        if (this.bordered) i -= 4;
        String shown = font.m_92834_(this.value.substring(this.displayPos), this.innerWidth());
        this.moveCursorTo(font.m_92834_(shown, i).length() + this.displayPos);
    }

    private int innerWidth() { return this.bordered ? this.f_93618_ - 8 : this.f_93618_; }

    private void scrollTo(int pos) {
        int len = this.value.length();
        if (this.displayPos > len) this.displayPos = len;
        int w = this.innerWidth();
        String shown = font.m_92834_(this.value.substring(this.displayPos), w);
        int end = shown.length() + this.displayPos;
        if (pos == this.displayPos) {
            this.displayPos -= font.m_92834_(new StringBuilder(this.value).reverse().toString()
                    .substring(len - this.displayPos), w).length();
        }
        if (pos > end) {
            this.displayPos += pos - end;
        } else if (pos <= this.displayPos) {
            this.displayPos -= this.displayPos - pos;
        }
        this.displayPos = Math.max(0, Math.min(this.displayPos, len));
    }

    /** renderWidget: border, the visible part of the value (or the hint when empty and unfocused). */
    @Override
    public void m_87963_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        if (!this.f_93624_) return;
        int x = this.m_252754_(), y = this.m_252907_();
        if (this.bordered) {
            int border = this.m_93696_() ? -1 : -6250336;
            g.m_280509_(x - 1, y - 1, x + this.f_93618_ + 1, y + this.f_93619_ + 1, border);
            g.m_280509_(x, y, x + this.f_93618_, y + this.f_93619_, -16777216);
        }
        int color = this.isEditable ? this.textColor : this.textColorUneditable;
        String shown = font.m_92834_(this.value.substring(this.displayPos), this.innerWidth());
        int textX = this.bordered ? x + 4 : x;
        int textY = this.bordered ? y + (this.f_93619_ - 8) / 2 : y;
        // No cursor, selection highlight or suggestion text is drawn, unlike the game's EditBox.
        if (!shown.isEmpty()) g.m_280488_(font, shown, textX, textY, color);
        if (this.hint != null && shown.isEmpty() && !this.m_93696_()) {
            g.m_280430_(font, this.hint, textX, textY, color);
        }
    }

    /** updateWidgetNarration */
    @Override
    public void m_168797_(NarrationElementOutput output) {
        output.m_169146_(NarratedElementType.TITLE, Component.m_237113_(this.value));
    }
}
