// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.RecipeManager (host stand-in, see README).
package net.minecraft.world.item.crafting;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.HostResources;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The recipes of data/NAMESPACE/recipes/**.json on the class path (directories and jars). A
 * recipe's "type" names its serializer in ForgeRegistries.RECIPE_SERIALIZERS; types without a
 * registered serializer (vanilla shaped/shapeless...) are skipped, as the host has no vanilla items.
 */
public class RecipeManager {
    private final Map<ResourceLocation, Recipe<?>> byId = new LinkedHashMap<>();

    /** Host: reads every recipe file on the class path now (after the serializers are registered). */
    public RecipeManager() { reload(); }

    /** Host: reads the recipe files again. */
    public void reload() {
        byId.clear();
        List<Map.Entry<String, URL>> files = HostResources.findNamed(name -> name.startsWith("data/") && name.endsWith(".json")
                && name.split("/").length >= 4 && name.split("/")[2].equals("recipes"));
        for (Map.Entry<String, URL> file : files) {
            URL url = file.getValue();
            String[] parts = file.getKey().split("/", 4);
            ResourceLocation id = new ResourceLocation(parts[1], parts[3].substring(0, parts[3].length() - 5));
            try (InputStream in = url.openStream(); Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(r).getAsJsonObject();
                ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
                RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(type);
                if (serializer == null) continue;
                byId.put(id, serializer.m_6729_(id, json));
            } catch (Exception e) {
                System.err.println("[host] Parsing error loading recipe " + id + ": " + e);
            }
        }
    }

    /** Host: the crafting recipe the grid makes, if any (a recipe that fits the grid and matches). */
    public Optional<CraftingRecipe> getRecipeFor(CraftingContainer grid, Level level) {
        for (Recipe<?> r : byId.values()) {
            if (r instanceof CraftingRecipe cr && cr.m_8004_(grid.m_39347_(), grid.m_39346_()) && cr.m_5818_(grid, level)) {
                return Optional.of(cr);
            }
        }
        return Optional.empty();
    }
}
