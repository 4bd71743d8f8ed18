/*
 * Client-side screen for a block whose modes are the RedstoneDynamicBlockEntity MODE_ constants,
 * with one slot, five mode buttons and a volume bar from 0% to 300%. A mode click updates
 * currentMode, sends C2SDynamicMode and relabels every button, so only the chosen one is
 * bracketed. The volume bar follows the mouse locally on press and drag, and sends
 * C2SDynamicVolume once on release. Volume and mode come from the menu passed to the constructor
 * and are not read from it again.
 */
package tornezo.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;

import tornezo.block.RedstoneDynamicBlockEntity;
import tornezo.init.ModMenuTypes;
import tornezo.network.RadioNetwork;

@OnlyIn(Dist.CLIENT)
public class RedstoneDynamicScreen extends AbstractContainerScreen<RedstoneDynamicMenu> {

    /**
     * H is 186, 20 pixels taller than the transmitter screen, making room for the mode buttons
     * above the inventory.
     */
    private static final int W = 176, H = 186;
    private static final int BAR_H = 6;
    /**
     * Volume bar geometry relative to f_97735_/f_97736_; 100 pixels cover 0 to 3.0, so each pixel
     * is 0.03.
     */
    private static final int VOL_X = 35, VOL_Y = 44, VOL_W = 100;

    /**
     * Volume factor where 1.0 is shown as 100%; drags keep it in 0..3.
     */
    private float currentVolume;
    /**
     * Holds one of the RedstoneDynamicBlockEntity MODE_ constants.
     */
    private int currentMode;
    private boolean draggingVolume = false;

    private Button repeatBtn, stdBtn, queueBtn, overrideBtn, toggleBtn;

    public RedstoneDynamicScreen(RedstoneDynamicMenu menu, Inventory inv, Component title) {
        super(menu, inv, title);
        this.f_97726_ = W;
        this.f_97727_ = H;
        this.currentVolume = menu.getVolume();
        this.currentMode = menu.getMode();
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int x = f_97735_, y = f_97736_;

        repeatBtn =
                Button.m_253074_(
                                Component.m_237113_("Repeat"),
                                btn -> setMode(RedstoneDynamicBlockEntity.MODE_REPEAT))
                        .m_252987_(x + 8, y + 56, 78, 16).m_253136_();
        stdBtn =
                Button.m_253074_(
                                Component.m_237113_("Standard"),
                                btn -> setMode(RedstoneDynamicBlockEntity.MODE_RS_STANDARD))
                        .m_252987_(x + 90, y + 56, 78, 16).m_253136_();
        queueBtn =
                Button.m_253074_(
                                Component.m_237113_("Queue"),
                                btn -> setMode(RedstoneDynamicBlockEntity.MODE_RS_QUEUE))
                        .m_252987_(x + 8, y + 74, 78, 16).m_253136_();
        overrideBtn =
                Button.m_253074_(
                                Component.m_237113_("Override"),
                                btn -> setMode(RedstoneDynamicBlockEntity.MODE_RS_OVERRIDE))
                        .m_252987_(x + 90, y + 74, 78, 16).m_253136_();
        toggleBtn =
                Button.m_253074_(
                                Component.m_237113_("Toggle"),
                                btn -> setMode(RedstoneDynamicBlockEntity.MODE_RS_TOGGLE))
                        .m_252987_(x + 8, y + 92, 160, 12).m_253136_();

        m_142416_(repeatBtn);
        m_142416_(stdBtn);
        m_142416_(queueBtn);
        m_142416_(overrideBtn);
        m_142416_(toggleBtn);

        // Needed because the buttons are built with plain labels; this brackets the starting mode.
        updateModeButtons();
    }

    private void setMode(int mode) {
        // The local mode changes first and the labels follow at once, without waiting for a reply.
        this.currentMode = mode;
        RadioNetwork.CHANNEL.sendToServer(
                new RadioNetwork.C2SDynamicMode(f_97732_.getBlockPos(), mode));
        updateModeButtons();
    }

    private void updateModeButtons() {
        // A mode matching none of the constants leaves every button unbracketed.
        repeatBtn.m_93666_(
                Component.m_237113_(
                        currentMode == RedstoneDynamicBlockEntity.MODE_REPEAT
                                ? "[Repeat]"
                                : "Repeat"));
        stdBtn.m_93666_(
                Component.m_237113_(
                        currentMode == RedstoneDynamicBlockEntity.MODE_RS_STANDARD
                                ? "[Standard]"
                                : "Standard"));
        queueBtn.m_93666_(
                Component.m_237113_(
                        currentMode == RedstoneDynamicBlockEntity.MODE_RS_QUEUE ? "[Queue]" : "Queue"));
        overrideBtn.m_93666_(
                Component.m_237113_(
                        currentMode == RedstoneDynamicBlockEntity.MODE_RS_OVERRIDE
                                ? "[Override]"
                                : "Override"));
        toggleBtn.m_93666_(
                Component.m_237113_(
                        currentMode == RedstoneDynamicBlockEntity.MODE_RS_TOGGLE
                                ? "[Toggle]"
                                : "Toggle"));
    }

    @Override
    protected void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        int x = f_97735_, y = f_97736_;
        VanillaGuiStyle.drawBackground(graphics, x, y, W, H);

        // A single slot at (8,20), beside the "Cassette" text drawn in m_88315_.
        VanillaGuiStyle.drawSlot(graphics, x + 8, y + 20);

        // Grid rows start one pixel above invY, at 103, 121 and 139; the hotbar row at invY + 57
        // (161) leaves a 4-pixel gap below the third row.
        int invY = 104;
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                drawSlotBg(graphics, x + 7 + col * 18, y + invY - 1 + row * 18);
        for (int col = 0; col < 9; col++) drawSlotBg(graphics, x + 7 + col * 18, y + invY + 57);
    }

    private void drawSlotBg(GuiGraphics g, int sx, int sy) {
        VanillaGuiStyle.drawSlot(g, sx, sy);
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        m_280273_(graphics);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);

        int x = f_97735_, y = f_97736_;
        graphics.m_280614_(f_96547_, f_96539_, x + 8, y + 6, 0x555555, false);
        graphics.m_280056_(f_96547_, "Cassette", x + 30, y + 26, 0x555555, false);
        renderVolumeBar(graphics, x, y);
        m_280072_(graphics, mouseX, mouseY);
    }

    private void renderVolumeBar(GuiGraphics graphics, int x, int y) {
        int bx = x + VOL_X, by = y + VOL_Y;
        float vol = currentVolume;

        graphics.m_280056_(f_96547_, "Vol", x + 8, by - 1, 0x555555, false);

        VanillaGuiStyle.drawBarFrame(graphics, bx, by, VOL_W, BAR_H);
        graphics.m_280509_(bx, by, bx + VOL_W, by + BAR_H, 0xFF333333);
        // The fill is vol / 3 of the width; e.g. 1.5 fills 50 pixels.
        int fillW = (int) (VOL_W * (vol / 3f));
        // Above 1.0 (100%) the fill turns red instead of blue.
        int volColor = vol > 1f ? 0xFFCC4444 : 0xFF4488CC;
        graphics.m_280509_(bx, by, bx + fillW, by + BAR_H, volColor);
        // The handle is drawn even at zero fill.
        int hx = bx + fillW;
        graphics.m_280509_(hx - 1, by - 2, hx + 1, by + BAR_H + 2, 0xFFFFFFFF);
        // The percentage is truncated; e.g. 1.234 shows 123%.
        graphics.m_280056_(
                f_96547_, (int) (vol * 100) + "%", bx + VOL_W + 5, by - 1, 0x555555, false);
    }

    @Override
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {}

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // Only a left press inside the widened bar area starts a volume drag; other clicks go to
        // the superclass.
        if (button == 0 && isInVolBar(mouseX, mouseY)) {
            draggingVolume = true;
            updateVolumeDrag(mouseX);
            return true;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public boolean m_7979_(double mouseX, double mouseY, int button, double dx, double dy) {
        if (draggingVolume) {
            updateVolumeDrag(mouseX);
            return true;
        }
        return super.m_7979_(mouseX, mouseY, button, dx, dy);
    }

    @Override
    public boolean m_6348_(double mouseX, double mouseY, int button) {
        if (draggingVolume) {
            // Only the release sends, so a whole drag costs one packet; moves during the drag
            // change only currentVolume.
            RadioNetwork.CHANNEL.sendToServer(
                    new RadioNetwork.C2SDynamicVolume(f_97732_.getBlockPos(), currentVolume));
            draggingVolume = false;
        }
        return super.m_6348_(mouseX, mouseY, button);
    }

    private boolean isInVolBar(double mouseX, double mouseY) {
        int bx = f_97735_ + VOL_X, by = f_97736_ + VOL_Y;
        // Same hit margins as the transmitter bars: 2 pixels on each side, 4 above and below.
        return mouseX >= bx - 2
                && mouseX <= bx + VOL_W + 2
                && mouseY >= by - 4
                && mouseY <= by + BAR_H + 4;
    }

    private void updateVolumeDrag(double mouseX) {
        int bx = f_97735_ + VOL_X;
        float ratio = Math.max(0, Math.min(1, (float) (mouseX - bx) / VOL_W));
        // E.g. 25 pixels in gives ratio 0.25 and volume 0.75, shown as 75%.
        currentVolume = ratio * 3f;
    }

    public static void register() {
        // Binds the REDSTONE_DYNAMIC menu type to a factory that builds this screen.
        MenuScreens.m_96206_(
                ModMenuTypes.REDSTONE_DYNAMIC.get(),
                (menu, inv, title) -> new RedstoneDynamicScreen(menu, inv, title));
    }
}
