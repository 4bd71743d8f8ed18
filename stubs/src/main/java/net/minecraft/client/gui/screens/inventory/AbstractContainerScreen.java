// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.screens.inventory.AbstractContainerScreen (host stand-in, see README).
package net.minecraft.client.gui.screens.inventory;

import javax.annotation.Nullable;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * A screen showing a menu: an image of imageWidth x imageHeight centred on the window (leftPos,
 * topPos), drawn as background, widgets, then labels relative to leftPos/topPos. Slot clicks are
 * left to the host's facade (it moves items on the server side).
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen implements MenuAccess<T> {
    /** imageWidth / imageHeight */
    protected int f_97726_ = 176;
    protected int f_97727_ = 166;
    /** titleLabelX / titleLabelY */
    protected int f_97728_;
    protected int f_97729_;
    /** inventoryLabelX / inventoryLabelY */
    protected int f_97730_;
    protected int f_97731_;
    /** menu */
    protected final T f_97732_;
    /** leftPos / topPos */
    protected int f_97735_;
    protected int f_97736_;

    private final Component playerInventoryTitle;
    @Nullable private Slot hoveredSlot;

    public AbstractContainerScreen(T menu, Inventory inventory, Component title) {
        super(title);
        this.f_97732_ = menu;
        this.playerInventoryTitle = Component.m_237113_("Inventory");
        this.f_97728_ = 8;
        this.f_97729_ = 6;
        this.f_97730_ = 8;
        this.f_97731_ = this.f_97727_ - 94;
    }

    /** getMenu */
    @Override
    public T m_6262_() { return f_97732_; }

    /** init: centres the image on the window. */
    @Override
    protected void m_7856_() {
        this.f_97735_ = (this.f_96543_ - this.f_97726_) / 2;
        this.f_97736_ = (this.f_96544_ - this.f_97727_) / 2;
    }

    /** Host: leftPos / topPos, for the facade. */
    public int leftPos() { return f_97735_; }
    public int topPos() { return f_97736_; }

    /** render: background, widgets, then (relative to leftPos/topPos) the slots' hover and the labels. */
    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int left = this.f_97735_, top = this.f_97736_;
        this.m_7286_(graphics, partialTick, mouseX, mouseY);
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        graphics.translate(left, top);
        this.hoveredSlot = null;
        for (Slot slot : this.f_97732_.f_38839_) {
            if (isHovering(slot.f_40220_, slot.f_40221_, 16, 16, mouseX, mouseY)) this.hoveredSlot = slot;
        }
        this.m_280003_(graphics, mouseX, mouseY);
        graphics.translate(-left, -top);
    }

    private boolean isHovering(int x, int y, int width, int height, double mouseX, double mouseY) {
        mouseX -= this.f_97735_;
        mouseY -= this.f_97736_;
        return mouseX >= x - 1 && mouseX < x + width + 1 && mouseY >= y - 1 && mouseY < y + height + 1;
    }

    /** renderBg */
    protected abstract void m_7286_(GuiGraphics graphics, float partialTick, int mouseX, int mouseY);

    /** renderLabels: the title and "Inventory", relative to leftPos/topPos. */
    protected void m_280003_(GuiGraphics graphics, int mouseX, int mouseY) {
        graphics.m_280614_(this.f_96547_, this.f_96539_, this.f_97728_, this.f_97729_, 4210752, false);
        graphics.m_280614_(this.f_96547_, this.playerInventoryTitle, this.f_97730_, this.f_97731_, 4210752, false);
    }

    /** renderTooltip(GuiGraphics, x, y): the hovered slot's item name. */
    protected void m_280072_(GuiGraphics graphics, int mouseX, int mouseY) {
        if (this.hoveredSlot != null && this.hoveredSlot.m_6657_()) {
            ItemStack stack = this.hoveredSlot.m_7993_();
            graphics.m_280557_(this.f_96547_, stack.m_41786_(), mouseX, mouseY);
        }
    }

    /** keyPressed: what the screen and its focused widget do not take; the inventory key (E) closes the screen. */
    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        if (super.m_7933_(keyCode, scanCode, modifiers)) return true;
        if (keyCode != 69) return false;
        this.m_7379_();
        return true;
    }

    /** tick: runs containerTick. */
    @Override
    public final void m_86600_() {
        super.m_86600_();
        this.m_181908_();
    }

    /** containerTick */
    protected void m_181908_() {}

    /** removed: the client menu's removed(player). */
    @Override
    public void m_7861_() {
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_97732_.m_6877_(this.f_96541_.f_91074_);
        }
    }

    /** onClose: the player closes the container (server told), then the screen closes. */
    @Override
    public void m_7379_() {
        if (this.f_96541_ != null && this.f_96541_.f_91074_ != null) {
            this.f_96541_.f_91074_.m_6915_();
        }
        super.m_7379_();
    }

    /** isPauseScreen: a container screen does not pause the game. */
    @Override
    public boolean m_7043_() { return false; }
}
