package tornezo.radio;

/**
 * Range settings for transmitters and towers. The tower base radius follows the radioTowerRange
 * game rule: TorneZo feeds it in every second (20 server ticks).
 */
public final class RadioConfig {
    private RadioConfig() {}

    /** The radioTowerRange game rule's default. */
    public static final int DEFAULT_TOWER_BASE_RADIUS = 1700;

    /**
     * volatile because the server thread writes it while client screens read it.
     */
    private static volatile int towerBaseRadius = DEFAULT_TOWER_BASE_RADIUS;

    public static int getTowerBaseRadius() {
        return towerBaseRadius;
    }

    public static void setTowerBaseRadius(int radius) {
        towerBaseRadius = radius;
    }

    /**
     * A tower's reach grows with its altitude: base × clamp((y + 64) / 384, 0.1, 1), rounded. The
     * build limit (y 320) gives the full base radius, y 128 half of it, and anything at y −25.6
     * or below a tenth. For example, with base 1700 a tower at y 64 reaches 567 blocks.
     */
    public static int getTowerRadius(int y) {
        double factor = Math.max(0.1, Math.min(1.0, (y + 64) / 384.0));
        return (int) Math.round(towerBaseRadius * factor);
    }

    /** A transmitter's own horizontal radius in blocks. */
    public static int getTransmitterRadius() {
        return 256;
    }

    /**
     * The fade zone at the edge of a radius is a fifth of it: radius 100 fades over its last
     * 20 blocks.
     */
    public static double getFadeZone(int radius) {
        return radius / 5.0;
    }

    /** Towers chained from a transmitter: the seed towers count as depth 1. */
    public static int getMaxChainDepth() {
        return 3;
    }

    /** The distance within which a relaying tower counts as nearby. */
    public static int getNearbyTowerRadius() {
        return 48;
    }
}
