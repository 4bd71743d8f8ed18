package tornezo.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.DyeItem;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import tornezo.init.ModItems;
import tornezo.init.ModRecipes;

/**
 * Shapeless dyeing: exactly one cassette (plain or already coloured) plus one or more dyes gives a
 * coloured cassette. The result keeps the cassette's whole tag (url, custom name) and is dyed as
 * leather armour is, so a coloured cassette's old colour is mixed with the new dyes.
 */
public class CassetteDyeRecipe extends CustomRecipe {

    public CassetteDyeRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    @Override
    public boolean m_5818_(CraftingContainer container, Level level) {
        ItemStack cassette = ItemStack.f_41583_;
        int dyes = 0;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) continue;
            if (stack.m_41720_() instanceof CassetteItem) {
                // A second cassette makes the grid invalid.
                if (!cassette.m_41619_()) return false;
                cassette = stack;
            } else if (stack.m_41720_() instanceof DyeItem) {
                dyes++;
            } else {
                // Anything else in the grid makes it invalid.
                return false;
            }
        }
        return !cassette.m_41619_() && dyes > 0;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer container, RegistryAccess access) {
        ItemStack cassette = ItemStack.f_41583_;
        List<DyeItem> dyes = new ArrayList<>();
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) continue;
            if (stack.m_41720_() instanceof CassetteItem) {
                if (!cassette.m_41619_()) return ItemStack.f_41583_;
                cassette = stack;
            } else if (stack.m_41720_() instanceof DyeItem dye) {
                dyes.add(dye);
            } else {
                return ItemStack.f_41583_;
            }
        }
        if (cassette.m_41619_() || dyes.isEmpty()) return ItemStack.f_41583_;

        ItemStack result = new ItemStack(ModItems.CASSETTE_COLORED.get());
        if (cassette.m_41782_()) {
            // The tag of a fresh copy is already a deep copy, so the grid's cassette is untouched.
            result.m_41751_(cassette.m_41777_().m_41783_());
        }
        return DyeableLeatherItem.m_41118_(result, dyes);
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.CASSETTE_DYE.get();
    }
}
