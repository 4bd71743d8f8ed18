/*
 * Registers JEI info entries for five of the mod's blocks. JEI finds the class through the
 * @JeiPlugin annotation and calls registerRecipes. For each block, registerRecipes gets an Item
 * through m_5456_ and passes it, with a text key, to addInfo.
 */
package tornezo.compat.jei;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.registration.IRecipeRegistration;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import tornezo.init.ModBlocks;

@JeiPlugin
public class JeiRadioPlugin implements IModPlugin {

    /**
     * Identifier JEI uses for this plugin. The namespace is the same one that every
     * DeferredRegister in tornezo.init uses.
     */
    private static final ResourceLocation UID = new ResourceLocation("example_radio_mod", "jei_plugin");

    @Override
    public ResourceLocation getPluginUid() {
        return UID;
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        // Only these five blocks get an info entry; the radio, boombox, cassette recorder and
        // redstone dynamic blocks have none. Each key is jei.example_radio_mod. followed by the
        // block's registry name.
        addInfo(registration, ModBlocks.RADIO_TRANSMITTER.get().m_5456_(), "jei.example_radio_mod.radio_transmitter");
        addInfo(registration, ModBlocks.RADIO_RECEIVER.get().m_5456_(), "jei.example_radio_mod.radio_receiver");
        addInfo(registration, ModBlocks.HIGH_QUALITY_RADIO_RECEIVER.get().m_5456_(), "jei.example_radio_mod.high_quality_radio_receiver");
        addInfo(registration, ModBlocks.RADIO_TOWER.get().m_5456_(), "jei.example_radio_mod.radio_tower");
        addInfo(registration, ModBlocks.SMART_RADIO_TOWER.get().m_5456_(), "jei.example_radio_mod.smart_radio_tower");
    }

    /**
     * Wraps the item in a new single-item stack and attaches the text built from key to it as JEI
     * ingredient info.
     */
    private static void addInfo(IRecipeRegistration registration, Item item, String key) {
        registration.addIngredientInfo(
                new ItemStack(item),
                VanillaTypes.ITEM_STACK,
                Component.m_237115_(key));
    }
}
