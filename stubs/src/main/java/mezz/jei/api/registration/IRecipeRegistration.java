// Stand-in for JEI 15's mezz.jei.api.registration.IRecipeRegistration (host stand-in, see README).
package mezz.jei.api.registration;

import mezz.jei.api.ingredients.IIngredientType;
import net.minecraft.network.chat.Component;

public interface IRecipeRegistration {
    /** Adds an information page (the lines) to the ingredient. */
    <T> void addIngredientInfo(T ingredient, IIngredientType<T> ingredientType, Component... descriptionComponents);
}
