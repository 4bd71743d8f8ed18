/*
 * Queues the serializer for the cassette_dye recipe on a DeferredRegister in the example_radio_mod
 * namespace. SimpleCraftingRecipeSerializer takes the CassetteDyeRecipe constructor as its
 * factory, so the matching and crafting logic lives in CassetteDyeRecipe.
 */
package tornezo.init;

import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import tornezo.item.CassetteDyeRecipe;

public class ModRecipes {
    public static final DeferredRegister<RecipeSerializer<?>> RECIPE_SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "example_radio_mod");

    public static final RegistryObject<RecipeSerializer<CassetteDyeRecipe>> CASSETTE_DYE =
            RECIPE_SERIALIZERS.register("cassette_dye",
                    () -> new SimpleCraftingRecipeSerializer<>(CassetteDyeRecipe::new));
}
