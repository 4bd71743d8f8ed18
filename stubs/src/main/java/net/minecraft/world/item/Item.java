// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.Item (host stand-in, see README).
package net.minecraft.world.item;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public class Item implements ItemLike {
    private final int maxStackSize;
    private final Rarity rarity;
    private final Item craftingRemainingItem;
    private String descriptionId;
    /** Host: the id of a vanilla item the host makes itself (see Items); mod items get theirs from the registry. */
    ResourceLocation vanillaId;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
        this.rarity = properties.rarity;
        this.craftingRemainingItem = properties.craftingRemainingItem;
    }

    /** asItem */
    @Override public Item m_5456_() { return this; }

    /** Host: the item's id (registry id, or the vanilla id for the host's own items; null when unregistered). */
    @Nullable
    public ResourceLocation hostId() {
        if (vanillaId != null) return vanillaId;
        return ForgeRegistries.ITEMS.getKey(this);
    }

    /** getMaxStackSize */
    public int m_41459_() { return maxStackSize; }

    /** getDescriptionId: "item.<namespace>.<path>" */
    public String m_5524_() {
        if (descriptionId == null) {
            ResourceLocation id = hostId();
            if (id == null) return "item.unregistered_sadface";
            descriptionId = "item." + id.getNamespace() + "." + id.getPath().replace('/', '.');
        }
        return descriptionId;
    }

    /** Readable alias (Forge code calls it by this name too). */
    public String getDescriptionId() { return m_5524_(); }

    /** getDescriptionId(ItemStack) */
    public String m_5671_(ItemStack stack) { return m_5524_(); }

    /** getName(ItemStack) */
    public Component m_7626_(ItemStack stack) { return Component.m_237115_(m_5671_(stack)); }

    /** use: passes by default */
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        return InteractionResultHolder.m_19098_(player.m_21120_(hand));
    }

    /** useOn: passes by default */
    public InteractionResult m_6225_(UseOnContext context) { return InteractionResult.PASS; }

    /** appendHoverText: nothing by default */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) { }

    @Override public String toString() {
        ResourceLocation id = hostId();
        return id != null ? id.getPath() : getClass().getSimpleName();
    }

    public static class Properties {
        int maxStackSize = 64;
        Rarity rarity = Rarity.COMMON;
        Item craftingRemainingItem;

        /** stacksTo */
        public Properties m_41487_(int max) {
            this.maxStackSize = max;
            return this;
        }

        /** rarity */
        public Properties m_41497_(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }
    }
}
