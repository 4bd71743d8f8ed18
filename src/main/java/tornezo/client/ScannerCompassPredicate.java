package tornezo.client;

import java.util.List;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import tornezo.network.RadioNetwork;

/**
 * Scanner compass needle: points towards the nearest station from the scanner data
 * (see {@link ScannerHudOverlay#getEntries()}). The displayed angle follows the target
 * through a damped spring, so the needle overshoots and settles instead of snapping:
 * <pre>
 *   velocity += (target - current) * 0.1;
 *   velocity *= 0.78;
 *   current  += velocity;
 * </pre>
 * The spring advances once per game tick. Range -90°..+90° maps to [0..1].
 */
@OnlyIn(Dist.CLIENT)
public class ScannerCompassPredicate implements ClampedItemPropertyFunction {
    /** Smoothed displayed angle (degrees, -90..+90). Persistent across frames. */
    private double smoothedAngle = 0.0;
    /** Current angular velocity (deg/game-tick). */
    private double angularVelocity = 0.0;
    /** Game tick of the last smoothing update — updated at most once per tick. */
    private long lastUpdateTick = -1L;

    /**
     * One instance is registered for the scanner item, so every rendered scanner shares this
     * smoothing state.
     */
    @Override
    public float m_142187_(ItemStack stack, ClientLevel level, LivingEntity entity, int seed) {
        // With no entity, the stack's m_41609_() is tried. Anything that is not a Player gives
        // 0.5, the centered needle.
        Object holder = entity != null ? entity : stack.m_41609_();
        if (level == null || !(holder instanceof Player player)) return 0.5f;

        long tick = level.m_46467_();
        double targetAngle = computeTargetAngle(player);
        // A NaN target would spread through the spring and never recover. Holding the last angle
        // makes acceleration zero, so the needle coasts out its remaining velocity.
        if (Double.isNaN(targetAngle)) targetAngle = smoothedAngle; // no data → hold last

        // Advance spring exactly once per tick so variable FPS doesn't change the feel.
        if (tick != lastUpdateTick) {
            lastUpdateTick = tick;
            // Example: at rest at 0° with target 90°, accel is 9, velocity becomes 9 × 0.78 =
            // 7.02, and the angle is 7.02 after the first tick.
            double accel = (targetAngle - smoothedAngle) * 0.10;
            angularVelocity += accel;
            angularVelocity *= 0.78;
            smoothedAngle += angularVelocity;
            // Hard clamp to the needle's range.
            if (smoothedAngle > 90.0) { smoothedAngle = 90.0; angularVelocity = 0.0; }
            if (smoothedAngle < -90.0) { smoothedAngle = -90.0; angularVelocity = 0.0; }
        }

        // Map -90..+90 degrees to 0..1.
        return (float) ((smoothedAngle + 90.0) / 180.0);
    }

    private static double computeTargetAngle(Player player) {
        List<RadioNetwork.S2CScannerData.Entry> entries = ScannerHudOverlay.getEntries();
        if (entries == null || entries.isEmpty()) return Double.NaN;
        // Data older than 5 s counts as absent, the same cutoff the HUD uses.
        if (System.currentTimeMillis() - ScannerHudOverlay.getLastUpdate() > 5000L) return Double.NaN;

        RadioNetwork.S2CScannerData.Entry best = null;
        double bestDist2 = Double.POSITIVE_INFINITY;
        for (RadioNetwork.S2CScannerData.Entry e : entries) {
            // Targets the block center and compares horizontal distance only, unlike the HUD's 3D
            // sort.
            double dx = e.pos.m_123341_() + 0.5 - player.m_20185_();
            double dz = e.pos.m_123343_() + 0.5 - player.m_20189_();
            double d2 = dx * dx + dz * dz;
            if (d2 < bestDist2) { bestDist2 = d2; best = e; }
        }
        if (best == null) return Double.NaN;

        double dx = best.pos.m_123341_() + 0.5 - player.m_20185_();
        double dz = best.pos.m_123343_() + 0.5 - player.m_20189_();
        // Yaw convention: 0° faces +Z and 90° faces -X.
        double targetYaw = Math.toDegrees(Math.atan2(-dx, dz));
        double rel = targetYaw - player.m_146908_();
        // Java's % keeps the sign, hence the +540. Examples: 350 becomes -10, and -350 becomes 10.
        // The result is in [-180, 180).
        rel = ((rel % 360.0) + 540.0) % 360.0 - 180.0;
        // Clamp to the needle's ±90° range.
        if (rel > 90.0) rel = 90.0;
        // A station behind the player pins the needle to the nearer edge.
        if (rel < -90.0) rel = -90.0;
        return rel;
    }
}
