// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer (host stand-in, see README).
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;

/** Builds a special recipe from its id and the JSON's "category" (default misc). */
public class SimpleCraftingRecipeSerializer<T extends CraftingRecipe> implements RecipeSerializer<T> {
    private final Factory<T> constructor;

    public SimpleCraftingRecipeSerializer(Factory<T> constructor) { this.constructor = constructor; }

    @Override public T m_6729_(ResourceLocation id, JsonObject json) {
        String cat = json.has("category") ? json.get("category").getAsString() : "misc";
        return constructor.create(id, CraftingBookCategory.byName(cat));
    }

    @Override public T m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
        return constructor.create(id, buf.m_130066_(CraftingBookCategory.class));
    }

    @Override public void m_6178_(FriendlyByteBuf buf, T recipe) { buf.m_130068_(recipe.m_245232_()); }

    @FunctionalInterface
    public interface Factory<T extends CraftingRecipe> {
        T create(ResourceLocation id, CraftingBookCategory category);
    }
}
