/*
 * Starts a fresh game before each test and closes it after, then checks that the mod's
 * registrations are all present: exact counts of its blocks, items, block entity types and menu
 * types, named recipe, particle and sound entries, the creative tab's contents, a game rule
 * default, the network channel's message count, client screens and render hooks, and the info
 * pages and tooltips of five blocks. The counts are exact, so adding or removing any registered
 * object means updating the number here.
 */
package tornezo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.function.Function;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import host.Game;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameRules;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import tornezo.init.ModBlocks;
import tornezo.init.ModItems;
import tornezo.init.ModMenuTypes;
import tornezo.init.ModParticles;
import tornezo.network.RadioNetwork;

/** The mod loads, with its JEI info pages and tooltips. */
class ModLoadTest {
    private Game g;

    @BeforeEach
    void start() { g = Game.start(); }

    @AfterEach
    void stop() { g.close(); }

    /**
     * Counts entries whose registry key lies in the mod's namespace and that pass the filter, so
     * objects from the game or other mods never enter the totals below.
     */
    private static <T> long ours(IForgeRegistry<T> registry, Function<T, Boolean> filter) {
        return registry.getValues().stream().filter(v -> registry.getKey(v).getNamespace().equals(TorneZo.MOD_ID))
                .filter(filter::apply).count();
    }

    @Test
    void everythingIsRegistered() {
        // Only blocks whose item is a BlockItem pointing back to that same block are counted, so a
        // block with no item of its own drops the count below 9.
        assertEquals(9, ours(ForgeRegistries.BLOCKS, b -> b.m_5456_() instanceof BlockItem bi && bi.m_40614_() == b));
        assertEquals(13, ours(ForgeRegistries.ITEMS, i -> true));
        assertEquals(9, ours(ForgeRegistries.BLOCK_ENTITY_TYPES, t -> true));
        assertEquals(9, ours(ForgeRegistries.MENU_TYPES, t -> true));
        assertNotNull(ForgeRegistries.RECIPE_SERIALIZERS.getValue(new ResourceLocation(TorneZo.MOD_ID, "cassette_dye")));
        assertNotNull(ForgeRegistries.PARTICLE_TYPES.getValue(new ResourceLocation(TorneZo.MOD_ID, "radio_pulse")));
        assertNotNull(ForgeRegistries.SOUND_EVENTS.getValue(new ResourceLocation(TorneZo.MOD_ID, "tower_pulse")));
        assertEquals(12, g.loader().creativeTabs().getValue(new ResourceLocation(TorneZo.MOD_ID, "radio_tab"))
                .getDisplayItems().size());
        // The tower range rule must read 1700 on the running server and also appear among the
        // registered rules, so a changed default or a missed registration each fails here.
        assertEquals(1700, g.server().m_129900_().m_46215_(TorneZo.RULE_TOWER_RANGE));
        assertTrue(GameRules.registeredRules().containsKey(TorneZo.RULE_TOWER_RANGE));
        // Every message type on the channel is counted, so adding or removing a packet changes
        // this 60.
        assertEquals(60, RadioNetwork.CHANNEL.messageTypes().size());
        // The stop subcommand must answer with exactly one chat line holding this text.
        assertEquals(List.of("All command sounds stopped"), g.chat("/radio stop"));
        // Each of the nine menu types must have a client screen bound; the failure message is the
        // menu's id, so the missing one is named.
        for (var menu : List.of(ModMenuTypes.RADIO, ModMenuTypes.BOOMBOX, ModMenuTypes.CASSETTE_RECORDER,
                ModMenuTypes.CASSETTE_HOLDER, ModMenuTypes.REDSTONE_DYNAMIC, ModMenuTypes.RADIO_TRANSMITTER,
                ModMenuTypes.RADIO_RECEIVER, ModMenuTypes.SMART_RADIO_TOWER, ModMenuTypes.TRANSMITTER_PLAYLIST)) {
            assertTrue(MenuScreens.isRegistered(menu.get()), menu.getId().toString());
        }
        assertNotNull(ItemBlockRenderTypes.getRenderLayer(ModBlocks.SMART_RADIO_TOWER.get()));
        // These properties are looked up under the literal namespace written here, not
        // TorneZo.MOD_ID, and the assertion holds only if they exist under exactly that key.
        assertNotNull(ItemProperties.getProperty(ModItems.CASSETTE_HOLDER.get(), new ResourceLocation("glaidens_radio_mod", "fill")));
        assertNotNull(ItemProperties.getProperty(ModItems.FREQUENCY_SCANNER.get(), new ResourceLocation("glaidens_radio_mod", "scanner_angle")));
        // -1 is what the item colors return when no handler answers for the item, so layer 0 of
        // the colored cassette must get a real color.
        assertNotEquals(-1, Minecraft.m_91087_().getItemColors().getColor(new ItemStack(ModItems.CASSETTE_COLORED.get()), 0));
        assertTrue(Minecraft.m_91087_().particleEngine.hasProvider(ModParticles.RADIO_PULSE.get()));
        assertEquals(1, g.loader().overlays().size());
        // Five info pages, matching the five blocks the next test checks in order.
        assertEquals(5, g.jeiPages().size());
    }

    @Test
    void jeiInfoPagesCarryTheirText() {
        var pages = g.jeiPages();
        // Each page's ingredient is cast to ItemStack and reduced to its item; a page with any
        // other ingredient type throws here instead of failing the comparison.
        List<Object> items = pages.stream().map(p -> (Object) ((ItemStack) p.ingredient()).m_41720_()).toList();
        // List equality means the pages must come in this block order, not merely all be present.
        assertEquals(List.of(ModBlocks.RADIO_TRANSMITTER.get().m_5456_(), ModBlocks.RADIO_RECEIVER.get().m_5456_(),
                ModBlocks.HIGH_QUALITY_RADIO_RECEIVER.get().m_5456_(), ModBlocks.RADIO_TOWER.get().m_5456_(),
                ModBlocks.SMART_RADIO_TOWER.get().m_5456_()), items);
        for (var page : pages) {
            String text = String.join(" ", page.text());
            // A page passes only when its joined text is over 40 characters and does not start
            // with the translation key prefix, which is what an untranslated key would show.
            assertTrue(text.length() > 40 && !text.startsWith("jei."), text);
        }
    }

    @Test
    void blockItemsShowThreeTooltipLines() {
        for (var block : List.of(ModBlocks.RADIO_TRANSMITTER, ModBlocks.RADIO_RECEIVER, ModBlocks.HIGH_QUALITY_RADIO_RECEIVER,
                ModBlocks.RADIO_TOWER, ModBlocks.SMART_RADIO_TOWER)) {
            List<String> lines = g.tooltip(new ItemStack(block.get().m_5456_()));
            assertEquals(3, lines.size(), block.getId().toString());
            // Each of the three lines must be non-empty and must not start with the tooltip key
            // prefix, so a raw translation key fails.
            lines.forEach(l -> assertTrue(!l.isEmpty() && !l.startsWith("tooltip."), l));
        }
    }
}
