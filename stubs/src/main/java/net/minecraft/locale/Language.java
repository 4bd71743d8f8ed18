// Stand-in for Minecraft 1.20.1's net.minecraft.locale.Language (host stand-in, see README).
package net.minecraft.locale;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.util.HostResources;

/** en_us only: every assets/NAMESPACE/lang/en_us.json on the class path, merged. */
public class Language {
    private static volatile Language instance;
    private final Map<String, String> table;

    private Language(Map<String, String> table) { this.table = table; }

    /** getInstance */
    public static Language m_128107_() {
        Language l = instance;
        if (l == null) {
            synchronized (Language.class) {
                if (instance == null) instance = load();
                l = instance;
            }
        }
        return l;
    }

    /** Host-only: drops the loaded table so the next look-up reads the class path again. */
    public static void reload() { instance = null; }

    private static Language load() {
        Map<String, String> map = new HashMap<>();
        List<URL> files = HostResources.find(name -> name.startsWith("assets/") && name.endsWith("/lang/en_us.json")
                && name.split("/").length == 4);
        for (URL url : files) {
            try (InputStream in = url.openStream(); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject obj = JsonParser.parseReader(r).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
                    // Values are kept as written; the game's loader also rewrites numeric format
                    // specifiers such as %d or %.2f into %s.
                    if (e.getValue().isJsonPrimitive()) map.put(e.getKey(), e.getValue().getAsString());
                }
            } catch (Exception e) {
                System.err.println("[host] cannot read language file " + url + ": " + e);
            }
        }
        return new Language(map);
    }

    /** getOrDefault(key): the key itself when absent */
    public String m_6834_(String key) { return table.getOrDefault(key, key); }
}
