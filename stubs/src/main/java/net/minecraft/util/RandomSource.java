// Stand-in for Minecraft 1.20.1's net.minecraft.util.RandomSource (host stand-in, see README).
package net.minecraft.util;

import java.util.Random;

/** A source of random numbers (java.util.Random underneath). */
public interface RandomSource {
    /** create() */
    static RandomSource m_216327_() { return m_216335_(System.nanoTime()); }

    /** create(long seed) */
    static RandomSource m_216335_(long seed) {
        Random r = new Random(seed);
        return new RandomSource() {
            @Override public int m_188503_(int bound) { return r.nextInt(bound); }
            @Override public int m_188502_() { return r.nextInt(); }
            @Override public long m_188505_() { return r.nextLong(); }
            @Override public float m_188501_() { return r.nextFloat(); }
            @Override public double m_188500_() { return r.nextDouble(); }
            @Override public boolean m_188499_() { return r.nextBoolean(); }
            @Override public double m_188583_() { return r.nextGaussian(); }
        };
    }

    /** nextInt(bound) */
    int m_188503_(int bound);
    /** nextInt() */
    int m_188502_();
    /** nextLong() */
    long m_188505_();
    /** nextFloat() */
    float m_188501_();
    /** nextDouble() */
    double m_188500_();
    /** nextBoolean() */
    boolean m_188499_();
    /** nextGaussian() */
    double m_188583_();
}
