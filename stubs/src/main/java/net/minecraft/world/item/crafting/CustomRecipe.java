// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.CustomRecipe (host stand-in, see README).
package net.minecraft.world.item.crafting;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** A special crafting recipe: its logic is code, its JSON only names the serializer. */
public abstract class CustomRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    private final CraftingBookCategory category;

    public CustomRecipe(ResourceLocation id, CraftingBookCategory category) {
        this.id = id;
        this.category = category;
    }

    @Override public ResourceLocation m_6423_() { return id; }
    @Override public boolean m_5598_() { return true; }
    @Override public ItemStack m_8043_(RegistryAccess access) { return ItemStack.f_41583_; }
    @Override public CraftingBookCategory m_245232_() { return category; }
}
