/*
 * Keeps one shared registry of transmitters, towers, block receivers and held-item receivers, and
 * works out which playing transmitter a position can hear on a frequency. Register and update
 * calls change the concurrent maps and set needsUpdate on affected receivers: transmitter changes
 * flag only receivers on the matching frequency, while tower changes flag every receiver. coverage
 * tries each playing transmitter directly and then breadth-first through towers in range of one
 * another, and getEnvAttenuation scales a signal by level conditions and depth. Nothing in this
 * class ever sets needsUpdate back to false.
 */
package tornezo.radio;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Singleton der registrerer transmitters, towers og modtagere per frekvens.
 */
public class RadioFrequencyManager {

    private static final Logger LOG = LogManager.getLogger("TorneZo");

    // =========================================================================
    // Singleton
    // =========================================================================
    private static RadioFrequencyManager instance;

    /**
     * The instance is created on the first call and reused until reset() clears it.
     */
    public static RadioFrequencyManager get() {
        if (instance == null) instance = new RadioFrequencyManager();
        return instance;
    }

    /** Discards the current instance so the next get() creates a fresh one */
    public static void reset() { instance = null; }

    // =========================================================================
    // Data
    // =========================================================================

    private final Map<BlockPos, TransmitterInfo> transmitters = new ConcurrentHashMap<>();
    /**
     * Towers and receivers are keyed by the m_7949_ form of their position, as transmitters are;
     * lookups use the position as passed.
     */
    private final Map<BlockPos, TowerInfo>       towers       = new ConcurrentHashMap<>();
    private final Map<BlockPos, ReceiverInfo>    receivers    = new ConcurrentHashMap<>();

    // =========================================================================
    // Transmitter API
    // =========================================================================

    public void registerTransmitter(BlockPos pos, Level level, float freq,
                                     String url, long startTime) {
        // Registering at an occupied position replaces the old entry, and playing starts true only
        // when url is non-empty.
        TransmitterInfo info = new TransmitterInfo(pos.m_7949_(), level, freq, url, startTime);
        transmitters.put(pos.m_7949_(), info);
        LOG.info("[TorneZo] Transmitter registered at {} on {} FM", pos, String.format("%.1f", freq));
        notifyReceiversOnFrequency(freq);
    }

    /**
     * An unknown position is ignored, and nothing is flagged.
     */
    public void updateTransmitterMeta(BlockPos pos, String stationName, String trackName) {
        TransmitterInfo info = transmitters.get(pos);
        if (info != null) {
            info.stationName = stationName;
            info.trackName = trackName;
            notifyReceiversOnFrequency(info.frequency);
        }
    }

    public void updateTransmitterFrequency(BlockPos pos, float freq) {
        TransmitterInfo info = transmitters.get(pos);
        if (info != null) {
            float oldFreq = info.frequency;
            info.frequency = freq;
            // Both frequencies are flagged so receivers on the old one drop this transmitter and
            // receivers on the new one pick it up, e.g. moving 100.0 to 101.5 flags both groups.
            notifyReceiversOnFrequency(oldFreq);
            notifyReceiversOnFrequency(freq);
        }
    }

    public void updateTransmitterPlayback(BlockPos pos, String url, long startTime) {
        TransmitterInfo info = transmitters.get(pos);
        if (info != null) {
            info.url = url;
            info.startTime = startTime;
            // An empty url marks the transmitter as not playing, so coverage and
            // isTowerConnectedToNetwork skip it while it stays registered.
            info.playing = !url.isEmpty();
            notifyReceiversOnFrequency(info.frequency);
        }
    }

    /**
     * Unlike unregisterTransmitter, the entry stays in the map with its frequency and metadata, so
     * a later updateTransmitterPlayback can resume it.
     */
    public void stopTransmitter(BlockPos pos) {
        TransmitterInfo info = transmitters.get(pos);
        if (info != null) {
            info.playing = false;
            info.url = "";
            info.startTime = 0;
            notifyReceiversOnFrequency(info.frequency);
        }
    }

    public void unregisterTransmitter(BlockPos pos) {
        TransmitterInfo info = transmitters.remove(pos);
        // Receivers are flagged only if something was actually removed.
        if (info != null) notifyReceiversOnFrequency(info.frequency);
    }

    public TransmitterInfo getTransmitter(BlockPos pos) { return transmitters.get(pos); }

    // =========================================================================
    // Tower API
    // =========================================================================

    public void registerTower(BlockPos pos, Level level, boolean smart, float freq) {
        // The radius is not stored; it is derived from the tower's height each time through
        // getTowerRadius.
        towers.put(pos.m_7949_(), new TowerInfo(pos.m_7949_(), level, smart, freq));
        LOG.info("[TorneZo] Tower registered at {} (smart={}, radius={})", pos, smart, getTowerRadius(pos));
        notifyAllReceivers(); // topology changed — modtagere skal genberegne vej
    }

    public void updateTowerFrequency(BlockPos pos, float freq) {
        TowerInfo info = towers.get(pos);
        if (info != null) {
            info.frequency = freq;
            // Cleared so the tower's connection state is rebuilt for its new frequency.
            info.wasConnected = false; // reset connection state
            notifyAllReceivers(); // topology changed for all
        }
    }

    public void unregisterTower(BlockPos pos) {
        // Every receiver is flagged even when no tower stood at this position.
        towers.remove(pos);
        notifyAllReceivers(); // topology changed
    }

    /** Kigge-radius for en tower i blokke (altitude → blokke). Se RadioConfig for formler. */
    public static int getTowerRadius(BlockPos pos) {
        // Only the y coordinate of the position feeds the radius lookup.
        return tornezo.radio.RadioConfig.getTowerRadius(pos.m_123342_());
    }

    // =========================================================================
    // Receiver API
    // =========================================================================

    public void registerReceiver(BlockPos pos, Level level, float freq) {
        // No receivers are flagged here; the new entry itself starts with needsUpdate true.
        receivers.put(pos.m_7949_(), new ReceiverInfo(pos.m_7949_(), level, freq));
    }

    public void updateReceiverFrequency(BlockPos pos, float freq) {
        ReceiverInfo info = receivers.get(pos);
        if (info != null) {
            info.frequency = freq;
            // Cleared so the receiver does not hold on to a transmitter from its previous
            // frequency.
            info.lastTransmitterPos = null; // glem sidste transmitter
            info.needsUpdate = true;
        }
    }

    public void unregisterReceiver(BlockPos pos) {
        receivers.remove(pos);
    }

    public ReceiverInfo getReceiver(BlockPos pos) { return receivers.get(pos); }

    /**
     * These return the live value views of the concurrent maps, so later registrations show up in
     * them.
     */
    public Collection<ReceiverInfo> getAllReceivers() { return receivers.values(); }
    public Collection<TowerInfo>    getAllTowers()    { return towers.values(); }
    public Collection<TransmitterInfo> getAllTransmitters() { return transmitters.values(); }

    // =========================================================================
    // Player Receiver API (held receiver item)
    // =========================================================================

    private final Map<Integer, PlayerReceiverInfo> playerReceivers = new ConcurrentHashMap<>();

    public void registerPlayerReceiver(int entityId, float freq) {
        // Held-item receivers are keyed by entity id, and re-registering an id replaces its entry
        // with a fresh one at the default position.
        playerReceivers.put(entityId, new PlayerReceiverInfo(entityId, freq));
    }
    public void updatePlayerReceiverFrequency(int entityId, float freq) {
        PlayerReceiverInfo info = playerReceivers.get(entityId);
        if (info != null) { info.frequency = freq; info.needsUpdate = true; }
    }
    public void updatePlayerReceiverPosition(int entityId, BlockPos pos) {
        PlayerReceiverInfo info = playerReceivers.get(entityId);
        // Unknown ids are ignored; the position is only kept for an already registered player
        // receiver.
        if (info != null) info.currentPos = pos.m_7949_();
    }
    public void unregisterPlayerReceiver(int entityId) {
        playerReceivers.remove(entityId);
    }
    public PlayerReceiverInfo getPlayerReceiver(int entityId) { return playerReceivers.get(entityId); }
    public Collection<PlayerReceiverInfo> getAllPlayerReceivers() { return playerReceivers.values(); }

    // =========================================================================
    // Inner Data Classes
    // =========================================================================

    /** Result of the BFS connectivity search — best transmitter reachable from receiver. */
    public static final class CoverageResult {
        public final TransmitterInfo transmitter;
        public final float strength;
        public CoverageResult(TransmitterInfo tx, float strength) { this.transmitter = tx; this.strength = strength; }
        /**
         * Shared result for no coverage, with a null transmitter and strength -1, the same
         * sentinel calcStrength uses for out of range.
         */
        public static final CoverageResult NONE = new CoverageResult(null, -1f);
    }

    /**
     * Finds the playing transmitter on the given frequency that delivers the
     * strongest signal at the receiver, either directly or through towers.
     */
    public CoverageResult coverage(BlockPos receiverPos, float freq) {
        // bestStrength starts at -1 and only a strictly greater value replaces it, so a
        // transmitter whose search returns -1 is never chosen and ties keep the first one met in
        // the map.
        TransmitterInfo bestTx = null;
        float bestStrength = -1.0f;
        for (TransmitterInfo tx : transmitters.values()) {
            if (!tx.playing) continue;
            if (!freqMatch(tx.frequency, freq)) continue;
            float strength = bfsCoverage(receiverPos, tx, freq);
            if (strength > bestStrength) {
                bestStrength = strength;
                bestTx = tx;
                // 1.0 is the highest strength calcStrength can return, so no later transmitter
                // could beat it.
                if (strength >= 1.0f) break;
            }
        }
        return bestTx != null
                ? new CoverageResult(bestTx, bestStrength)
                : CoverageResult.NONE;
    }

    /**
     * Breadth-first search from the transmitter through towers that are in
     * range of each other, up to the configured chain depth. Returns the
     * strongest signal any reached tower delivers at the receiver, or -1.
     */
    private float bfsCoverage(BlockPos receiverPos, TransmitterInfo tx, float freq) {
        // Any direct hit, even 0.0 right at the transmitter radius, ends the search here without
        // consulting towers.
        float direct = calcStrength(receiverPos, tx.pos, tornezo.radio.RadioConfig.getTransmitterRadius());
        if (direct >= 0f) return direct;
        int maxDepth = tornezo.radio.RadioConfig.getMaxChainDepth();
        // A chain depth of zero or less turns off relaying, so only direct coverage counts.
        if (maxDepth <= 0) return -1f;

        ArrayList<TowerInfo> candidates = new ArrayList<>(towers.size());
        for (TowerInfo t : towers.values()) {
            // Towers that are not smart relay every frequency; smart towers relay only their own.
            if (t.smart && !freqMatch(t.frequency, freq)) continue;
            candidates.add(t);
        }
        if (candidates.isEmpty()) return -1f;

        int n = candidates.size();
        int[]      tRad = new int[n];
        // Each candidate's radius is computed once per search and reused for both signal strength
        // and the next hop.
        for (int i = 0; i < n; i++) tRad[i] = getTowerRadius(candidates.get(i).pos);

        final int txRadius = tornezo.radio.RadioConfig.getTransmitterRadius();
        boolean[] visited = new boolean[n];
        // Capacity n is enough because the visited flag lets each candidate enter the queue at
        // most once.
        int[] queue = new int[n];
        int[] queueDepth    = new int[n];
        int head = 0, tail = 0;

        // Seeds are the towers within the transmitter's own radius, all at depth 1.
        for (int i = 0; i < n; i++) {
            if (isInRange(candidates.get(i).pos, tx.pos, txRadius)) {
                visited[i] = true;
                queue[tail] = i;
                queueDepth[tail] = 1;
                tail++;
            }
        }

        float best = -1f;
        while (head < tail) {
            int cur = queue[head];
            int depth = queueDepth[head];
            head++;
            BlockPos curPos = candidates.get(cur).pos;
            // Edge effect: what signal does this tower actually deliver at
            // the receiver's position? Max across every tower visited, not
            // just the best path.
            float strength = calcStrength(receiverPos, curPos, tRad[cur]);
            if (strength > best) {
                best = strength;
                if (best >= 1f) return 1f;
            }
            // Towers at the depth limit are still scored but not expanded; with maxDepth 2 the
            // seeds reach depth-2 towers and the search stops there.
            if (depth >= maxDepth) continue;
            final int curRad = tRad[cur];
            for (int j = 0; j < n; j++) {
                if (visited[j]) continue;
                // Reach uses the current tower's radius only, so a high tower can reach a low one
                // that could not reach it back.
                if (isInRange(candidates.get(j).pos, curPos, curRad)) {
                    visited[j] = true;
                    queue[tail] = j;
                    queueDepth[tail] = depth + 1;
                    tail++;
                }
            }
        }
        return best;
    }

    /** Returns the in-freq transmitter whose network coverage reaches the receiver, or null. */
    public TransmitterInfo findReachableTransmitter(BlockPos receiverPos, float freq) {
        // A null result means no playing transmitter on this frequency reaches the position.
        return coverage(receiverPos, freq).transmitter;
    }

    /**
     * Is there at least one playing in-frequency transmitter whose network
     * reaches this tower?
     */
    public boolean isTowerConnectedToNetwork(TowerInfo target) {
        // The target tower is among the BFS candidates, and scoring it at its own position gives
        // distance 0, so reaching it through the chain counts as connected.
        for (TransmitterInfo tx : transmitters.values()) {
            if (!tx.playing) continue;
            // A smart tower only connects to transmitters on its own frequency; any other tower is
            // searched on each transmitter's frequency.
            if (target.smart && !freqMatch(target.frequency, tx.frequency)) continue;
            if (bfsCoverage(target.pos, tx,
                            target.smart ? target.frequency : tx.frequency) >= 0f)
                return true;
        }
        return false;
    }

    /**
     * Signal strength at the receiver's position from the best reachable
     * transmitter on this frequency, or -1 if none reaches it.
     */
    public float getSignalStrength(BlockPos receiverPos, float freq) {
        // Returns -1 when no transmitter reaches the position, or when none is playing on the
        // frequency.
        return coverage(receiverPos, freq).strength;
    }

    /**
     * Strength depends only on horizontal x/z distance, with height ignored. Past the radius it is
     * -1; deeper than the fade zone inside the radius it is 1.0; within the fade zone it falls off
     * linearly, e.g. radius 100 with a fade zone of 20 at distance 90 gives 10 / 20 = 0.5, and
     * distance 100 gives 0.0, which still counts as reached.
     */
    private float calcStrength(BlockPos receiver, BlockPos source, int radius) {
        double dx   = receiver.m_123341_() - source.m_123341_();
        double dz   = receiver.m_123343_() - source.m_123343_();
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist > radius) return -1f;
        double fadeZone = tornezo.radio.RadioConfig.getFadeZone(radius);
        double edgeDist = radius - dist;
        // A fade zone of 0 always takes this branch, because edgeDist is never negative here, so
        // the division below never divides by zero.
        if (edgeDist >= fadeZone) return 1.0f;
        return (float)(edgeDist / fadeZone);
    }

    /**
     * Environmental signal attenuation (0.0–1.0).
     * Combines weather, underground depth, and enclosure.
     */
    public float getEnvAttenuation(Level level, BlockPos pos, float freq) {
        // The two level checks are exclusive: the first halves the signal, otherwise the second
        // scales it by 0.85.
        float mult = 1.0f;
        if (level.m_46470_())   mult *= 0.50f;
        else if (level.m_46471_()) mult *= 0.85f;
        int y = pos.m_123342_();
        // Depth loss applies only below y 60, without m_45527_ at the position, and with no
        // relaying tower nearby. From 0 to 59 it runs 0.5 to just under 1.0 (y 30 gives 0.75),
        // from -40 to -1 it runs 0.0 to under 0.5 (y -20 gives 0.25), and below -40 it is 0.0.
        // With the halving, y 30 ends at 0.375.
        if (y < 60 && !level.m_45527_(pos) && !hasNearbyRelayingTower(pos, freq)) {
            float depth;
            if      (y >=   0) depth = 0.5f + 0.5f * (y / 60f);
            else if (y >= -40) depth = 0.5f * ((y + 40) / 40f);
            else               depth = 0.0f;
            mult *= depth;
        }
        return mult;
    }

    private boolean hasNearbyRelayingTower(BlockPos pos, float freq) {
        int   r  = tornezo.radio.RadioConfig.getNearbyTowerRadius();
        // Unlike the horizontal checks elsewhere, this one uses full 3D distance; the radius is
        // squared as a double so large values cannot overflow an int.
        double rSq = (double) r * r;
        for (TowerInfo tower : towers.values()) {
            if (tower.smart && !freqMatch(tower.frequency, freq)) continue;
            double dx = pos.m_123341_() - tower.pos.m_123341_();
            double dy = pos.m_123342_() - tower.pos.m_123342_();
            double dz = pos.m_123343_() - tower.pos.m_123343_();
            if (dx*dx + dy*dy + dz*dz <= rSq) return true;
        }
        return false;
    }

    // =========================================================================
    // Helpers
    // =========================================================================

    private static boolean isInRange(BlockPos a, BlockPos b, int radius) {
        double dx = a.m_123341_() - b.m_123341_();
        double dz = a.m_123343_() - b.m_123343_();
        // Compares squared horizontal distance against the squared radius, so the boundary counts
        // as in range and no square root is needed.
        return dx * dx + dz * dz <= (double) radius * radius;
    }

    private static boolean freqMatch(float a, float b) {
        // Frequencies within 0.05 count as equal, e.g. 100.0 and 100.04 match while 100.0 and
        // 100.1 do not.
        return Math.abs(a - b) < 0.05f;
    }

    /** Markér modtagere på denne frekvens til straks-opdatering næste tick */
    private void notifyReceiversOnFrequency(float freq) {
        // Only flags are set here; block receivers and held-item receivers are both covered.
        for (ReceiverInfo r : receivers.values())
            if (freqMatch(r.frequency, freq)) r.needsUpdate = true;
        for (PlayerReceiverInfo r : playerReceivers.values())
            if (freqMatch(r.frequency, freq)) r.needsUpdate = true;
    }

    /** Markér ALLE modtagere til opdatering (fx ved tower-ændringer) */
    private void notifyAllReceivers() {
        for (ReceiverInfo r : receivers.values()) r.needsUpdate = true;
        for (PlayerReceiverInfo r : playerReceivers.values()) r.needsUpdate = true;
    }

    // =========================================================================
    // Forces every receiver to re-evaluate
    // =========================================================================
    public void forceUpdateAll() {
        // Flags every block receiver and held-item receiver, the same as a tower change does.
        notifyAllReceivers();
    }

    // =========================================================================
    // Inner classes
    // =========================================================================

    public static class TransmitterInfo {
        /**
         * Fields other than pos and level are public and mutable, and the update methods change
         * them in place on the registered object.
         */
        public final BlockPos pos;
        public final Level    level;
        public float  frequency;
        public String url;
        public long   startTime;
        public boolean playing;
        public String stationName = "";
        public String trackName   = "";

        public TransmitterInfo(BlockPos pos, Level level, float freq,
                               String url, long startTime) {
            this.pos       = pos;
            this.level     = level;
            this.frequency = freq;
            this.url       = url;
            this.startTime = startTime;
            // Same rule as updateTransmitterPlayback: a transmitter is playing only when it has a
            // non-empty url.
            this.playing   = !url.isEmpty();
        }
    }

    public static class TowerInfo {
        public final BlockPos pos;
        public final Level    level;
        public final boolean  smart;
        public float   frequency;
        public boolean wasConnected    = false;
        /**
         * Starts at the lowest long value; the fields on this object are never read or changed
         * elsewhere in this class apart from wasConnected.
         */
        public long    lastPulseTick   = Long.MIN_VALUE;

        public TowerInfo(BlockPos pos, Level level, boolean smart, float freq) {
            this.pos       = pos;
            this.level     = level;
            this.smart     = smart;
            this.frequency = freq;
        }
    }

    public static class ReceiverInfo {
        public final BlockPos pos;
        public final Level    level;
        public float   frequency;
        public volatile boolean needsUpdate       = true; // re-evaluate on next check
        /**
         * Null until set elsewhere, and reset to null whenever the receiver's frequency changes.
         */
        public BlockPos lastTransmitterPos;
        public boolean wasReceiving  = false;
        public String lastUrl        = "";
        public long   lastStartTime  = 0L;
        public float  lastNoiseRatio = -1f;

        public ReceiverInfo(BlockPos pos, Level level, float freq) {
            this.pos       = pos;
            this.level     = level;
            this.frequency = freq;
        }
    }

    public static class PlayerReceiverInfo {
        public final int entityId;
        public float            frequency;
        /**
         * Holds the fixed BlockPos constant until updatePlayerReceiverPosition stores a real
         * position.
         */
        public BlockPos         currentPos  = BlockPos.f_121853_;
        public volatile boolean needsUpdate = true;
        public boolean          wasReceiving = false;
        public float            volume       = 1.0f;
        public String lastUrl       = "";
        public long   lastStartTime = 0L;
        public float  lastNoiseRatio = -1f;
        public boolean highQuality  = false;
        public boolean lastSentHighQuality = false;

        public PlayerReceiverInfo(int entityId, float freq) {
            this.entityId  = entityId;
            this.frequency = freq;
        }
    }
}
