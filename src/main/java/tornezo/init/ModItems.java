/*
 * Queues the mod's items that place no block on their own DeferredRegister in the
 * example_radio_mod namespace. Each entry is built lazily with Item.Properties chained with
 * m_41487_(1). Block items live in ModBlocks.ITEMS, so both registers must be attached for all
 * items to exist.
 */
package tornezo.init;

import net.minecraft.world.item.Item;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import tornezo.item.CassetteHolderItem;
import tornezo.item.CassetteItem;
import tornezo.item.ColoredCassetteItem;
import tornezo.item.FrequencyScannerItem;

public class ModItems {
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "example_radio_mod");

    public static final RegistryObject<Item> CASSETTE = ITEMS.register("cassette",
            () -> new CassetteItem(new Item.Properties().m_41487_(1)));

    /**
     * Registered, but unlike the other three items here it is not listed in the ModCreativeTabs
     * contents.
     */
    public static final RegistryObject<Item> CASSETTE_COLORED = ITEMS.register("cassette_colored",
            () -> new ColoredCassetteItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> CASSETTE_HOLDER = ITEMS.register("cassette_holder",
            () -> new CassetteHolderItem(new Item.Properties().m_41487_(1)));

    public static final RegistryObject<Item> FREQUENCY_SCANNER = ITEMS.register("frequency_scanner",
            () -> new FrequencyScannerItem(new Item.Properties().m_41487_(1)));
}
