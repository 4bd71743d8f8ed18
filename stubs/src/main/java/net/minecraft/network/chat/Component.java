// Stand-in for Minecraft 1.20.1's net.minecraft.network.chat.Component (host stand-in, see README).
package net.minecraft.network.chat;

import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.ChatFormatting;

/** A text: its own contents (literal text or a translation key with arguments), a style, siblings. */
public interface Component {

    /** getStyle */
    Style m_7383_();

    /** getSiblings */
    List<Component> m_7360_();

    /** The text of this component alone, without siblings (host: literal text or translated key). */
    String contentsText();

    /** getString: the whole text, translated, with the siblings. */
    default String getString() {
        StringBuilder sb = new StringBuilder(contentsText());
        for (Component c : m_7360_()) sb.append(c.getString());
        return sb.toString();
    }

    /** plainCopy: same contents, no style, no siblings */
    MutableComponent m_6879_();

    /** literal(String) */
    static MutableComponent m_237113_(String text) { return MutableComponent.literal(text); }

    /** translatable(String) */
    static MutableComponent m_237115_(String key) { return MutableComponent.translatable(key, new Object[0]); }

    /** translatable(String, Object...) */
    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.translatable(key, args); }

    /** empty() */
    static MutableComponent m_237119_() { return MutableComponent.literal(""); }

    /** JSON text (the game's format, for what the host uses: text, translate, with, style, extra). */
    class Serializer {
        private Serializer() {}

        /** toJson */
        public static String m_130703_(Component c) { return toTree(c).toString(); }

        /** fromJson (null for null text) */
        public static MutableComponent m_130701_(String json) {
            if (json == null) return null;
            return fromTree(JsonParser.parseString(json));
        }

        /**
         * Writes only text, or translate with its with list, plus colour, the five style flags and
         * extra; the game also writes score, selector, keybind and nbt contents and click, hover,
         * insertion and font, which this stub never stores.
         */
        private static JsonElement toTree(Component c) {
            JsonObject o = new JsonObject();
            if (c instanceof MutableComponent m && m.translationKey() != null) {
                o.addProperty("translate", m.translationKey());
                Object[] args = m.translationArgs();
                if (args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : args) {
                        if (a instanceof Component ac) with.add(toTree(ac));
                        else with.add(String.valueOf(a));
                    }
                    o.add("with", with);
                }
            } else {
                o.addProperty("text", c.contentsText());
            }
            Style s = c.m_7383_();
            if (s.getColor() != null) {
                ChatFormatting f = s.getColorFormat();
                o.addProperty("color", f != null ? f.m_126666_() : String.format("#%06X", s.getColor()));
            }
            if (s.getBold() != null) o.addProperty("bold", s.getBold());
            if (s.getItalic() != null) o.addProperty("italic", s.getItalic());
            if (s.getUnderlined() != null) o.addProperty("underlined", s.getUnderlined());
            if (s.getStrikethrough() != null) o.addProperty("strikethrough", s.getStrikethrough());
            if (s.getObfuscated() != null) o.addProperty("obfuscated", s.getObfuscated());
            if (!c.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sib : c.m_7360_()) extra.add(toTree(sib));
                o.add("extra", extra);
            }
            return o;
        }

        private static MutableComponent fromTree(JsonElement e) {
            if (e.isJsonPrimitive()) return Component.m_237113_(e.getAsString());
            if (e.isJsonArray()) {
                MutableComponent out = null;
                for (JsonElement x : e.getAsJsonArray()) {
                    MutableComponent c = fromTree(x);
                    if (out == null) out = c; else out.m_7220_(c);
                }
                return out == null ? Component.m_237119_() : out;
            }
            JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            if (o.has("text")) {
                c = Component.m_237113_(o.get("text").getAsString());
            } else if (o.has("translate")) {
                Object[] args = new Object[0];
                if (o.has("with")) {
                    JsonArray with = o.getAsJsonArray("with");
                    args = new Object[with.size()];
                    for (int i = 0; i < args.length; i++) {
                        JsonElement w = with.get(i);
                        args[i] = w.isJsonPrimitive() ? w.getAsString() : fromTree(w);
                    }
                }
                c = Component.m_237110_(o.get("translate").getAsString(), args);
            } else {
                // An object with neither text nor translate becomes an empty literal here, where
                // the game throws a JsonParseException.
                c = Component.m_237119_();
            }
            Style s = Style.f_131099_;
            if (o.has("color")) {
                String col = o.get("color").getAsString();
                ChatFormatting f = ChatFormatting.m_126657_(col);
                if (f != null) s = s.m_131140_(f);
                else if (col.startsWith("#")) s = s.m_178520_(Integer.parseInt(col.substring(1), 16));
            }
            if (o.has("bold")) s = s.m_131136_(o.get("bold").getAsBoolean());
            if (o.has("italic")) s = s.m_131155_(o.get("italic").getAsBoolean());
            if (o.has("underlined")) s = s.m_131162_(o.get("underlined").getAsBoolean());
            if (o.has("strikethrough")) s = s.withStrikethrough(o.get("strikethrough").getAsBoolean());
            if (o.has("obfuscated")) s = s.withObfuscated(o.get("obfuscated").getAsBoolean());
            c.m_6270_(s);
            // An empty extra array is accepted here, while the game rejects it with a
            // JsonParseException.
            if (o.has("extra")) for (JsonElement x : o.getAsJsonArray("extra")) c.m_7220_(fromTree(x));
            return c;
        }
    }
}
