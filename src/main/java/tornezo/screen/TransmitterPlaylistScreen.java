/*
 * Draws a transmitter's playlist as a row of PLAYLIST_SIZE slots above the player inventory. The
 * entry at the menu's current index is highlighted while the menu reports playing, and its name
 * appears on a "Now:" line trimmed to 160 px. The play state and index are read from the menu on
 * every frame, so the screen keeps no state of its own. The back button only sends a
 * C2SOpenTransmitter packet carrying the block position; this screen does not close itself.
 */
package tornezo.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import tornezo.init.ModMenuTypes;
import tornezo.network.RadioNetwork;

/**
 * Client-side playlist screen for the transmitter block.
 * Shows the 9 playlist slots, "Now Playing" info, and a "Back" button.
 */
@OnlyIn(Dist.CLIENT)
public class TransmitterPlaylistScreen extends AbstractContainerScreen<TransmitterPlaylistMenu> {

    /**
     * H is 143: the hotbar starts at y + 118 and is 18 px tall, so it ends at y + 136, inside the
     * panel.
     */
    private static final int W = 176, H = 143;
    /**
     * Slots are drawn at SLOT_Y - 1, so y + 19; slot numbers go at y + 39 and the "Now:" line at y
     * + 50.
     */
    private static final int SLOT_Y = 20;       // playlist slots Y
    /**
     * This puts the first inventory row at y + 60, below the "Now:" line at y + 50.
     */
    private static final int INV_Y = 61;        // inventory Y, below the "Now" line

    public TransmitterPlaylistScreen(TransmitterPlaylistMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = W;
        this.f_97727_ = H;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int x = this.f_97735_, y = this.f_97736_;

        // "Back" button to return to main transmitter UI
        m_142416_(Button.m_253074_(Component.m_237113_("< Back"), btn -> {
            // Only sends the request, with the position read from the menu.
            RadioNetwork.CHANNEL.sendToServer(new RadioNetwork.C2SOpenTransmitter(
                    this.f_97732_.getBlockPos()));
        }).m_252987_(x + 8, y + 4, 50, 14).m_253136_());
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
        int x = this.f_97735_, y = this.f_97736_;
        VanillaGuiStyle.drawBackground(g, x, y, W, H);

        // Playlist slots with current playing indicator
        for (int i = 0; i < TransmitterPlaylistMenu.PLAYLIST_SIZE; i++) {
            int slotX = x + 7 + i * 18;
            int slotY = y + SLOT_Y - 1;
            // The green square is 20 px wide and is drawn before the 18 px slot, so the slot
            // covers its middle and leaves a 1 px border.
            if (i == this.f_97732_.getCurrentIndex() && this.f_97732_.isPlaying()) {
                g.m_280509_(slotX - 1, slotY - 1, slotX + 19, slotY + 19, 0xFF44AA44);
            }
            drawSlotBg(g, slotX, slotY);
        }

        // Inventory
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                drawSlotBg(g, x + 7 + col * 18, y + INV_Y - 1 + row * 18);
        // The hotbar sits 4 px below the three inventory rows. With INV_Y 61 it starts at y + 118.
        for (int col = 0; col < 9; col++)
            drawSlotBg(g, x + 7 + col * 18, y + INV_Y - 1 + 3 * 18 + 4);
    }

    private void drawSlotBg(GuiGraphics g, int sx, int sy) {
        VanillaGuiStyle.drawSlot(g, sx, sy);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);
        super.m_88315_(g, mx, my, pt);

        int x = this.f_97735_, y = this.f_97736_;

        // Title
        g.m_280056_(this.f_96547_, "Playlist", x + 65, y + 7, 0x555555, false);

        // Slot numbers
        for (int i = 0; i < TransmitterPlaylistMenu.PLAYLIST_SIZE; i++) {
            // The number is placed 4 px into each slot column, one row below the slots; slot 0's
            // number is at x + 11.
            int slotX = x + 11 + i * 18;
            int slotY = y + SLOT_Y + 19;
            // Uses the same test as the background highlight, so the green number always matches
            // the green border.
            int color = (i == this.f_97732_.getCurrentIndex() && this.f_97732_.isPlaying())
                    ? 0x44FF44 : 0x888888;
            g.m_280488_(this.f_96547_, String.valueOf(i + 1), slotX, slotY, color);
        }

        // Hover tooltips for items in slots
        for (int i = 0; i < TransmitterPlaylistMenu.PLAYLIST_SIZE; i++) {
            int slotX = x + 7 + i * 18;
            int slotY = y + SLOT_Y - 1;
            // The upper bounds are exclusive, so a pointer on the edge shared by two slots matches
            // only one of them.
            if (mx >= slotX && mx < slotX + 18 && my >= slotY && my < slotY + 18) {
                // Reads menu slot i, so the playlist slots must come first in the menu's slot list
                // for the tooltip to match the drawn slot.
                ItemStack stack = this.f_97732_.m_38853_(i).m_7993_();
                if (!stack.m_41619_()) {
                    g.m_280557_(this.f_96547_, stack.m_41786_(), mx, my);
                }
            }
        }

        // "Now Playing" text
        if (this.f_97732_.isPlaying()) {
            // The current slot can be empty while playing; then no "Now:" line is drawn.
            ItemStack playing = this.f_97732_.m_38853_(this.f_97732_.getCurrentIndex()).m_7993_();
            if (!playing.m_41619_()) {
                String nowText = "Now: " + playing.m_41786_().getString();
                // Truncate if too wide
                if (this.f_96547_.m_92895_(nowText) > 160) {
                    // Drops one character at a time until the text plus ".." fits in 160 px,
                    // stopping at 5 characters so the "Now: " prefix always stays.
                    while (this.f_96547_.m_92895_(nowText + "..") > 160 && nowText.length() > 5) {
                        nowText = nowText.substring(0, nowText.length() - 1);
                    }
                    nowText += "..";
                }
                g.m_280056_(this.f_96547_, nowText, x + 8, y + SLOT_Y + 30, 0x008000, false);
            }
        }

        this.m_280072_(g, mx, my);
    }

    // Labels are drawn in m_88315_ instead.
    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {
    }

    /**
     * Binds the TRANSMITTER_PLAYLIST menu type to this screen's constructor.
     */
    public static void register() {
        MenuScreens.m_96206_(ModMenuTypes.TRANSMITTER_PLAYLIST.get(),
                (TransmitterPlaylistMenu menu, Inventory inv, Component title) ->
                        new TransmitterPlaylistScreen(menu, inv, title));
    }
}
