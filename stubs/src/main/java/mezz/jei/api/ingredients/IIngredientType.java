// Stand-in for JEI 15's mezz.jei.api.ingredients.IIngredientType (host stand-in, see README).
package mezz.jei.api.ingredients;

public interface IIngredientType<T> {
    Class<? extends T> getIngredientClass();
}
