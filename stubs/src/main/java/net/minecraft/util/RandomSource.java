// Stand-in for Minecraft 1.20.1's net.minecraft.util.RandomSource (host stand-in, see README).
package net.minecraft.util;

/** A source of random numbers; only its type is used here (sprite look-ups take one). */
public interface RandomSource {
}
