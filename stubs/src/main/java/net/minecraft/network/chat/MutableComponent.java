// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.MutableComponent (host stand-in, see README).
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String text;          // literal text, or null for a translation
    private final String key;           // translation key, or null
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();
    private Style style = Style.f_131099_;

    private MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args == null ? new Object[0] : args;
    }

    static MutableComponent literal(String text) { return new MutableComponent(Objects.requireNonNull(text), null, null); }

    static MutableComponent translatable(String key, Object[] args) { return new MutableComponent(null, key, args); }

    /** Host-only: the translation key, or null for a literal. */
    public String translationKey() { return key; }

    /** Host-only: the translation arguments (empty for a literal). */
    public Object[] translationArgs() { return args; }

    @Override public String contentsText() {
        if (key == null) return text;
        String pattern = Language.m_128107_().m_6834_(key);
        try {
            return format(pattern);
        } catch (RuntimeException e) {
            return pattern;
        }
    }

    private String format(String pattern) {
        Matcher m = FORMAT.matcher(pattern);
        StringBuilder sb = new StringBuilder();
        int next = 0, last = 0;
        while (m.find()) {
            sb.append(pattern, last, m.start());
            last = m.end();
            String conv = m.group(2);
            if ("%".equals(conv) && m.group(1) == null) { sb.append('%'); continue; }
            if (!"s".equals(conv)) throw new IllegalArgumentException("Unsupported format: '" + m.group() + "'");
            int index = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
            if (index < 0 || index >= args.length) throw new IllegalArgumentException("Index out of bounds: " + index);
            Object a = args[index];
            sb.append(a instanceof Component c ? c.getString() : String.valueOf(a));
        }
        sb.append(pattern.substring(last));
        return sb.toString();
    }

    @Override public Style m_7383_() { return style; }
    @Override public List<Component> m_7360_() { return siblings; }
    @Override public MutableComponent m_6879_() { return new MutableComponent(text, key, args.clone()); }

    /** setStyle */
    public MutableComponent m_6270_(Style s) { this.style = s; return this; }

    /** append(Component) */
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }

    /** withStyle(UnaryOperator<Style>) */
    public MutableComponent m_130938_(UnaryOperator<Style> op) { return m_6270_(op.apply(style)); }

    /** withStyle(ChatFormatting) */
    public MutableComponent m_130940_(ChatFormatting f) { return m_6270_(style.m_131157_(f)); }

    @Override public boolean equals(Object o) {
        return this == o || (o instanceof MutableComponent m && Objects.equals(m.text, text) && Objects.equals(m.key, key)
                && java.util.Arrays.equals(m.args, args) && m.style.equals(style) && m.siblings.equals(siblings));
    }
    @Override public int hashCode() { return Objects.hash(text, key, style, siblings); }
    /**
     * Returns the same text as getString. The game's MutableComponent instead returns a debug form
     * of its contents, followed by its style and siblings when those are present.
     */
    @Override public String toString() { return getString(); }
}
