/*
 * Builds the mod's single creative tab and queues it on a DeferredRegister under the registry key
 * Registries.f_279569_. The title comes from the itemGroup.example_radio_mod key and the icon from
 * a boombox stack. The contents come from a lambda that reads blocks from ModBlocks and items from
 * ModItems, so those entries must be registered before the lambda runs.
 */
package tornezo.init;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.RegistryObject;

public class ModCreativeTabs {
    public static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, "example_radio_mod");

    public static final RegistryObject<CreativeModeTab> RADIO_TAB = TABS.register("radio_tab", () ->
            CreativeModeTab.builder()
                    .m_257941_(Component.m_237115_("itemGroup.example_radio_mod"))
                    .m_257737_(() -> new ItemStack(ModBlocks.BOOMBOX.get()))
                    .m_257501_((parameters, output) -> {
                        // The parameters argument is unused. Entries go to output in this order:
                        // nine blocks, then three items. ModItems.CASSETTE_COLORED is not passed,
                        // and any new item or block needs its own line here to appear in the tab.
                        output.m_246326_(ModBlocks.RADIO.get());
                        output.m_246326_(ModBlocks.BOOMBOX.get());
                        output.m_246326_(ModBlocks.CASSETTE_RECORDER.get());
                        output.m_246326_(ModBlocks.REDSTONE_DYNAMIC.get());
                        output.m_246326_(ModBlocks.RADIO_TRANSMITTER.get());
                        output.m_246326_(ModBlocks.RADIO_RECEIVER.get());
                        output.m_246326_(ModBlocks.HIGH_QUALITY_RADIO_RECEIVER.get());
                        output.m_246326_(ModBlocks.RADIO_TOWER.get());
                        output.m_246326_(ModBlocks.SMART_RADIO_TOWER.get());
                        output.m_246326_(ModItems.CASSETTE.get());
                        output.m_246326_(ModItems.CASSETTE_HOLDER.get());
                        output.m_246326_(ModItems.FREQUENCY_SCANNER.get());
                    })
                    .m_257652_());
}
