// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.Font (host stand-in, see README).
package net.minecraft.client.gui;

/** A fixed-width font: every character is 6 px wide, a line is 9 px high. */
public class Font {
    /** Pixels a character takes (host constant). */
    public static final int CHAR_WIDTH = 6;

    /** lineHeight */
    public final int f_92710_ = 9;

    /** width(String) */
    public int m_92895_(String text) {
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    /** plainSubstrByWidth(String, int): the longest prefix that fits in the width. */
    public String m_92834_(String text, int maxWidth) {
        int n = Math.max(0, Math.min(text.length(), maxWidth / CHAR_WIDTH));
        return text.substring(0, n);
    }
}
