// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.CreativeModeTab (host stand-in, see README).
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class CreativeModeTab {
    private final Component displayName;
    private final Supplier<ItemStack> iconGenerator;
    private final DisplayItemsGenerator displayItemsGenerator;

    CreativeModeTab(Builder b) {
        this.displayName = b.displayName;
        this.iconGenerator = b.iconGenerator;
        this.displayItemsGenerator = b.displayItemsGenerator;
    }

    /** builder() (Forge's readable entry point) */
    public static Builder builder() { return new Builder(); }

    /** Host: the tab's entries, in the order the generator adds them. */
    public List<ItemStack> getDisplayItems() {
        List<ItemStack> out = new ArrayList<>();
        // Parameters always claim operator rights, and every stack is kept whatever its visibility
        // or repeats; the game's builder keeps search-only stacks out of the tab and throws on a
        // repeated stack.
        displayItemsGenerator.m_257865_(new ItemDisplayParameters(true), (stack, vis) -> {
            if (stack.m_41613_() != 1) throw new IllegalArgumentException("Stack size must be exactly 1");
            out.add(stack);
        });
        return out;
    }

    public static class Builder {
        private Component displayName = Component.m_237119_();
        private Supplier<ItemStack> iconGenerator = () -> ItemStack.f_41583_;
        private DisplayItemsGenerator displayItemsGenerator = (p, o) -> { };

        /** title */
        public Builder m_257941_(Component title) { this.displayName = title; return this; }
        /** icon */
        public Builder m_257737_(Supplier<ItemStack> icon) { this.iconGenerator = icon; return this; }
        /** displayItems */
        public Builder m_257501_(DisplayItemsGenerator gen) { this.displayItemsGenerator = gen; return this; }
        /** Forge's withTabsBefore / withTabsAfter / withSearchBar: ordering only, ignored here */
        public Builder withTabsBefore(net.minecraft.resources.ResourceLocation... ids) { return this; }
        public Builder withTabsAfter(net.minecraft.resources.ResourceLocation... ids) { return this; }
        public Builder withSearchBar() { return this; }
        /** build */
        public CreativeModeTab m_257652_() { return new CreativeModeTab(this); }
    }

    @FunctionalInterface
    public interface DisplayItemsGenerator {
        /** accept(parameters, output) */
        void m_257865_(ItemDisplayParameters parameters, Output output);
    }

    /** The generator's parameters (host: only whether the player has operator permissions). */
    public record ItemDisplayParameters(boolean hasPermissions) {
    }

    public enum TabVisibility { PARENT_AND_SEARCH_TABS, PARENT_TAB_ONLY, SEARCH_TAB_ONLY }

    @FunctionalInterface
    public interface Output {
        /** accept(ItemStack, TabVisibility) */
        void m_246267_(ItemStack stack, TabVisibility visibility);

        /** accept(ItemStack) */
        default void m_246342_(ItemStack stack) { m_246267_(stack, TabVisibility.PARENT_AND_SEARCH_TABS); }

        /** accept(ItemLike) */
        default void m_246326_(ItemLike item) { m_246342_(new ItemStack(item)); }
    }
}
