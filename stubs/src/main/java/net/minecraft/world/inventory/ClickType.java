// Stand-in for Minecraft 1.20.1's net.minecraft.world.inventory.ClickType (host stand-in, see README).
package net.minecraft.world.inventory;

/** How a slot of a menu is clicked; here only the swap with a number or the offhand key. */
public enum ClickType {
    SWAP
}
