// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.Style (host stand-in, see README).
package net.minecraft.network.chat;

import java.util.Objects;

import net.minecraft.ChatFormatting;

/** Immutable text style; unset (null) values inherit. Colour kept as RGB (and its format if one). */
public final class Style {
    /** EMPTY */
    public static final Style f_131099_ = new Style(null, null, null, null, null, null, null);

    /**
     * Only the colour and the five flags are kept; the game's Style also carries click and hover
     * events, insertion text and a font.
     */
    private final Integer color;
    private final ChatFormatting colorFormat;
    private final Boolean bold, italic, underlined, strikethrough, obfuscated;

    private Style(Integer color, ChatFormatting colorFormat, Boolean bold, Boolean italic, Boolean underlined,
                  Boolean strikethrough, Boolean obfuscated) {
        this.color = color;
        this.colorFormat = colorFormat;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
    }

    /** Host-only readable getters: the RGB colour (null when unset), its ChatFormatting if any, raw flags. */
    public Integer getColor() { return color; }
    public ChatFormatting getColorFormat() { return colorFormat; }
    public Boolean getBold() { return bold; }
    public Boolean getItalic() { return italic; }
    public Boolean getUnderlined() { return underlined; }
    public Boolean getStrikethrough() { return strikethrough; }
    public Boolean getObfuscated() { return obfuscated; }

    public boolean m_131161_() { return italic == Boolean.TRUE; }
    /** Readable isItalic (unset = false). */
    public boolean isItalic() { return m_131161_(); }

    /** withColor(ChatFormatting) (null clears) */
    public Style m_131157_(ChatFormatting f) {
        if (f == null) return new Style(null, null, bold, italic, underlined, strikethrough, obfuscated);
        // A format that is not a colour, such as BOLD or RESET, is applied here as applyFormat
        // would apply it; the game's withColor keeps only colour formats and clears the colour for
        // any other.
        return m_131140_(f);
    }
    /** withColor(int rgb) */
    public Style m_178520_(int rgb) { return new Style(rgb, null, bold, italic, underlined, strikethrough, obfuscated); }
    /** withBold */
    public Style m_131136_(Boolean b) { return new Style(color, colorFormat, b, italic, underlined, strikethrough, obfuscated); }
    /** withItalic */
    public Style m_131155_(Boolean b) { return new Style(color, colorFormat, bold, b, underlined, strikethrough, obfuscated); }
    /** withUnderlined */
    public Style m_131162_(Boolean b) { return new Style(color, colorFormat, bold, italic, b, strikethrough, obfuscated); }
    /** withStrikethrough (readable: no intermediate name needed) */
    public Style withStrikethrough(Boolean b) { return new Style(color, colorFormat, bold, italic, underlined, b, obfuscated); }
    /** withObfuscated (readable) */
    public Style withObfuscated(Boolean b) { return new Style(color, colorFormat, bold, italic, underlined, strikethrough, b); }

    /** applyFormat(ChatFormatting) */
    public Style m_131140_(ChatFormatting f) {
        Integer c = color;
        ChatFormatting cf = colorFormat;
        Boolean b = bold, i = italic, u = underlined, s = strikethrough, o = obfuscated;
        switch (f) {
            case OBFUSCATED -> o = true;
            case BOLD -> b = true;
            case STRIKETHROUGH -> s = true;
            case UNDERLINE -> u = true;
            case ITALIC -> i = true;
            case RESET -> { return f_131099_; }
            default -> { c = f.m_126665_(); cf = f; }
        }
        return new Style(c, cf, b, i, u, s, o);
    }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof Style s && Objects.equals(s.color, color) && Objects.equals(s.bold, bold)
                && Objects.equals(s.italic, italic) && Objects.equals(s.underlined, underlined)
                && Objects.equals(s.strikethrough, strikethrough) && Objects.equals(s.obfuscated, obfuscated));
    }
    @Override public int hashCode() { return Objects.hash(color, bold, italic, underlined, strikethrough, obfuscated); }
    @Override public String toString() {
        return "Style{color=" + color + ", bold=" + bold + ", italic=" + italic + ", underlined=" + underlined
                + ", strikethrough=" + strikethrough + ", obfuscated=" + obfuscated + "}";
    }
}
