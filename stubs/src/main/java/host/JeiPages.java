// Host stand-in: JEI's recipe registration, recording the information pages plugins add.
package host;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mezz.jei.api.ingredients.IIngredientType;
import mezz.jei.api.registration.IRecipeRegistration;
import net.minecraft.network.chat.Component;

/** A recording IRecipeRegistration: each addIngredientInfo call is one page (ingredient + lines). */
public final class JeiPages implements IRecipeRegistration {
    /** One information page. */
    public record Page(Object ingredient, IIngredientType<?> type, List<Component> lines) {
        /** The lines as text. */
        public List<String> text() {
            List<String> out = new ArrayList<>();
            for (Component c : lines) out.add(c.getString());
            return out;
        }
    }

    private final List<Page> pages = new ArrayList<>();

    @Override
    public <T> void addIngredientInfo(T ingredient, IIngredientType<T> ingredientType, Component... descriptionComponents) {
        if (ingredient == null) throw new NullPointerException("ingredient");
        if (!ingredientType.getIngredientClass().isInstance(ingredient)) {
            throw new IllegalArgumentException("Ingredient " + ingredient + " is not of type " + ingredientType.getIngredientClass());
        }
        pages.add(new Page(ingredient, ingredientType, List.of(descriptionComponents)));
    }

    public List<Page> pages() { return Collections.unmodifiableList(pages); }
}
