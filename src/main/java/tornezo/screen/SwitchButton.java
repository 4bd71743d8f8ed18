/*
 * Draws a button as one of two textures, picked on every render from the supplied BooleanSupplier,
 * so the picture follows outside state without the button storing any. A press passes the button
 * itself to the onPress consumer. The button never flips anything on its own, so that consumer
 * must change whatever the supplier reads. Narration output is left empty.
 */
package tornezo.screen;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractButton;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class SwitchButton extends AbstractButton {
    private static final ResourceLocation ON_TEX =
            new ResourceLocation("glaidens_radio_mod", "textures/gui/switch_on.png");
    private static final ResourceLocation OFF_TEX =
            new ResourceLocation("glaidens_radio_mod", "textures/gui/switch_off.png");

    private final BooleanSupplier state;
    private final Consumer<SwitchButton> onPress;

    public SwitchButton(int x, int y, int w, int h,
                        BooleanSupplier state, Consumer<SwitchButton> onPress) {
        super(x, y, w, h, Component.m_237119_());
        this.state = state;
        this.onPress = onPress;
    }

    @Override public void m_5691_() { onPress.accept(this); }

    @Override
    public void m_87963_(GuiGraphics g, int mx, int my, float pt) {
        ResourceLocation tex = state.getAsBoolean() ? ON_TEX : OFF_TEX;
        // Passing the button's width and height as both the drawn size and the texture size maps
        // the whole image once across the button.
        g.m_280163_(tex, m_252754_(), m_252907_(), 0, 0, f_93618_, f_93619_,
                f_93618_, f_93619_);
    }

    @Override protected void m_168797_(NarrationElementOutput out) {}
}
