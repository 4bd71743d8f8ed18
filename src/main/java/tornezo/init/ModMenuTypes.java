/*
 * Queues the menu types behind the mod's screens on one DeferredRegister in the example_radio_mod
 * namespace. IForgeMenuType.create builds each type from a menu constructor reference. Forge's
 * factory passes a container id, the player inventory and a network buffer, so the client rebuilds
 * each menu from the data the server writes into that buffer when opening it. The menu
 * constructors and the server's writes must therefore agree on field order.
 */
package tornezo.init;

import net.minecraft.world.inventory.MenuType;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import tornezo.screen.BoomboxMenu;
import tornezo.screen.CassetteHolderMenu;
import tornezo.screen.CassetteRecorderMenu;
import tornezo.screen.RadioMenu;
import tornezo.screen.RadioReceiverMenu;
import tornezo.screen.RadioTransmitterMenu;
import tornezo.screen.RedstoneDynamicMenu;
import tornezo.screen.SmartRadioTowerMenu;
import tornezo.screen.TransmitterPlaylistMenu;

public class ModMenuTypes {
    public static final DeferredRegister<MenuType<?>> MENUS =
            DeferredRegister.create(ForgeRegistries.MENU_TYPES, "example_radio_mod");

    /**
     * Each constructor reference below must match Forge's three-argument factory shape, or this
     * line fails to compile.
     */
    public static final RegistryObject<MenuType<RadioMenu>> RADIO =
            MENUS.register("radio", () -> IForgeMenuType.create(RadioMenu::new));

    public static final RegistryObject<MenuType<BoomboxMenu>> BOOMBOX =
            MENUS.register("boombox", () -> IForgeMenuType.create(BoomboxMenu::new));

    public static final RegistryObject<MenuType<CassetteRecorderMenu>> CASSETTE_RECORDER =
            MENUS.register("cassette_recorder", () -> IForgeMenuType.create(CassetteRecorderMenu::new));

    public static final RegistryObject<MenuType<CassetteHolderMenu>> CASSETTE_HOLDER =
            MENUS.register("cassette_holder", () -> IForgeMenuType.create(CassetteHolderMenu::new));

    public static final RegistryObject<MenuType<RedstoneDynamicMenu>> REDSTONE_DYNAMIC =
            MENUS.register("redstone_dynamic", () -> IForgeMenuType.create(RedstoneDynamicMenu::new));

    public static final RegistryObject<MenuType<RadioTransmitterMenu>> RADIO_TRANSMITTER =
            MENUS.register("radio_transmitter", () -> IForgeMenuType.create(RadioTransmitterMenu::new));

    /**
     * No entry is named after radio_tower or high_quality_radio_receiver; there are nine menu
     * types and nine blocks, but the names do not pair one to one.
     */
    public static final RegistryObject<MenuType<RadioReceiverMenu>> RADIO_RECEIVER =
            MENUS.register("radio_receiver", () -> IForgeMenuType.create(RadioReceiverMenu::new));
    public static final RegistryObject<MenuType<SmartRadioTowerMenu>> SMART_RADIO_TOWER =
            MENUS.register("smart_radio_tower", () -> IForgeMenuType.create(SmartRadioTowerMenu::new));
    /**
     * Named after no block in ModBlocks; the transmitter playlist screen gets its own type, apart
     * from RADIO_TRANSMITTER.
     */
    public static final RegistryObject<MenuType<TransmitterPlaylistMenu>> TRANSMITTER_PLAYLIST =
            MENUS.register("transmitter_playlist", () -> IForgeMenuType.create(TransmitterPlaylistMenu::new));
}
