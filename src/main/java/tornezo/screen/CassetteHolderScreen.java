package tornezo.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import tornezo.init.ModMenuTypes;
import tornezo.item.CassetteHolderItem;

/**
 * Client screen for the cassette holder: six cassette slots in one row above the player's
 * inventory.
 */
@OnlyIn(Dist.CLIENT)
public class CassetteHolderScreen extends AbstractContainerScreen<CassetteHolderMenu> {

    private static final int W = 176, H = 166;

    public CassetteHolderScreen(CassetteHolderMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = W;
        this.f_97727_ = H;
    }

    @Override
    protected void m_7286_(GuiGraphics g, float pt, int mx, int my) {
        int x = this.f_97735_, y = this.f_97736_;
        VanillaGuiStyle.drawBackground(g, x, y, W, H);

        // Holder slots sit at x 26 + 21i, y 20, so their backgrounds start 1 px up and left: 25
        // to 130 at y 19.
        for (int i = 0; i < CassetteHolderItem.SLOTS; i++)
            VanillaGuiStyle.drawSlot(g, x + 25 + i * 21, y + 19);

        // Player inventory rows at 84, 102 and 120 get backgrounds at 83, 101 and 119; the hotbar
        // at 142 gets one at 141.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                VanillaGuiStyle.drawSlot(g, x + 7 + col * 18, y + 83 + row * 18);
        for (int col = 0; col < 9; col++)
            VanillaGuiStyle.drawSlot(g, x + 7 + col * 18, y + 141);
    }

    @Override
    public void m_88315_(GuiGraphics g, int mx, int my, float pt) {
        this.m_280273_(g);
        super.m_88315_(g, mx, my, pt);

        int x = this.f_97735_, y = this.f_97736_;

        // Title
        g.m_280614_(this.f_96547_, this.f_96539_, x + 8, y + 6, 0x555555, false);

        this.m_280072_(g, mx, my);
    }

    // Labels are drawn in m_88315_ instead.
    @Override
    protected void m_280003_(GuiGraphics g, int mx, int my) {
    }

    public static void register() {
        MenuScreens.m_96206_(ModMenuTypes.CASSETTE_HOLDER.get(),
                (CassetteHolderMenu menu, Inventory inv, Component title) ->
                        new CassetteHolderScreen(menu, inv, title));
    }
}
