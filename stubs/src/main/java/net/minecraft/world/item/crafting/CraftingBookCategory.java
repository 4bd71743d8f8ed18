// Stand-in for Minecraft 1.20.1's net.minecraft.world.item.crafting.CraftingBookCategory (host stand-in, see README).
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING("building"), REDSTONE("redstone"), EQUIPMENT("equipment"), MISC("misc");

    private final String name;

    CraftingBookCategory(String name) { this.name = name; }

    /** Host: by its JSON name, MISC when unknown (as the game's codec default). */
    public static CraftingBookCategory byName(String name) {
        for (CraftingBookCategory c : values()) if (c.name.equals(name)) return c;
        return MISC;
    }
}
