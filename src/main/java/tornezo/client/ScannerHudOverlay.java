package tornezo.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;

import tornezo.init.ModItems;
import tornezo.network.RadioNetwork;

/**
 * HUD overlay for frequency scanner — shows list of nearby stations.
 *
 * <p>Shown only while the player holds a scanner in hand(s). Sorts by distance ascending.
 */
@OnlyIn(Dist.CLIENT)
public class ScannerHudOverlay {
    /**
     * Both fields are volatile so a snapshot published by setData is visible to render-thread
     * reads without locking. The list is replaced, not mutated, here.
     */
    private static volatile List<RadioNetwork.S2CScannerData.Entry> entries = Collections.emptyList();
    private static volatile long lastUpdate = 0;

    /**
     * data must not be null: the overlay calls list.size() on it without a check.
     */
    public static void setData(List<RadioNetwork.S2CScannerData.Entry> data) {
        entries = data;
        lastUpdate = System.currentTimeMillis();
    }

    /** Returns the last entry snapshot (no distance / hand-check caveats). Used by the
     *  scanner compass item predicate to turn its needle towards the nearest station. */
    public static List<RadioNetwork.S2CScannerData.Entry> getEntries() { return entries; }

    /** Returns epoch millis of the last server push. Compass uses it as a freshness check. */
    public static long getLastUpdate() { return lastUpdate; }

    public static void register(RegisterGuiOverlaysEvent event) {
        // Registered above all other overlays, so it draws last and on top.
        event.registerAboveAll("frequency_scanner", OVERLAY);
    }

    private static final IGuiOverlay OVERLAY = (gui, graphics, partialTick, screenW, screenH) -> {
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer p = mc.f_91074_;
        // There is no player before a world is joined.
        if (p == null) return;
        // Show only while scanner is in hand(s).
        boolean holding =
            p.m_21205_().m_150930_(ModItems.FREQUENCY_SCANNER.get()) ||
            p.m_21206_().m_150930_(ModItems.FREQUENCY_SCANNER.get());
        if (!holding) return;
        // Do not show stale data (no server updates > 5 seconds).
        if (System.currentTimeMillis() - lastUpdate > 5000) return;
        // Read the volatile field once so the whole frame uses one snapshot.
        List<RadioNetwork.S2CScannerData.Entry> list = entries;

        Font font = mc.f_91062_;
        int x = 8;
        int y = 8;
        int W = 150;
        int lineH = font.f_92710_ + 2;
        // Header + entries, or header + the "no signal" line.
        graphics.m_280509_(x - 2, y - 2, x + W, y + lineH * (Math.max(1, list.size()) + 1) + 2, 0x80000000);
        graphics.m_280056_(font, "FM scanner — " + list.size() + " station(s)", x, y, 0xA0E0FF, false);
        y += lineH;
        if (list.isEmpty()) {
            graphics.m_280056_(font, "no signal", x, y, 0x808080, false);
            return;
        }
        // Sort by distance ascending.
        double px = p.m_20185_(), py = p.m_20186_(), pz = p.m_20189_();
        // Sort a copy so the shared snapshot, also read by the compass, is never reordered.
        list = new ArrayList<>(list);
        // distSq is squared, which gives the same order as true distance. The sqrt is taken only for
        // display.
        list.sort((a, b) -> Double.compare(distSq(a, px, py, pz), distSq(b, px, py, pz)));
        for (RadioNetwork.S2CScannerData.Entry e : list) {
            double d = Math.sqrt(distSq(e, px, py, pz));
            String name = e.station.isEmpty() ? "(unnamed)" : e.station;
            String line = String.format("%.1f  %s  %.0fm", e.freq, name, d);
            graphics.m_280056_(font, line, x, y, 0xFFFFFF, false);
            y += lineH;
        }
    };

    private static double distSq(RadioNetwork.S2CScannerData.Entry e, double px, double py, double pz) {
        double dx = e.pos.m_123341_() + 0.5 - px;
        // Includes height, unlike the compass's horizontal distance.
        double dy = e.pos.m_123342_() + 0.5 - py;
        double dz = e.pos.m_123343_() + 0.5 - pz;
        return dx*dx + dy*dy + dz*dz;
    }
}
