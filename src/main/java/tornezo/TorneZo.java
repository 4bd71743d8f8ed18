package tornezo;

import net.minecraft.world.level.GameRules;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;

import tornezo.client.ClientSetup;
import tornezo.command.RadioCommand;
import tornezo.init.ModBlockEntities;
import tornezo.init.ModBlocks;
import tornezo.init.ModCreativeTabs;
import tornezo.init.ModItems;
import tornezo.init.ModMenuTypes;
import tornezo.init.ModParticles;
import tornezo.init.ModRecipes;
import tornezo.init.ModSounds;
import tornezo.network.RadioNetwork;
import tornezo.radio.RadioFrequencyManager;
import tornezo.screen.BoomboxScreen;
import tornezo.screen.CassetteHolderScreen;
import tornezo.screen.CassetteRecorderScreen;
import tornezo.screen.RadioReceiverScreen;
import tornezo.screen.RadioScreen;
import tornezo.screen.RadioTransmitterScreen;
import tornezo.screen.RedstoneDynamicScreen;
import tornezo.screen.SmartRadioTowerScreen;
import tornezo.screen.TransmitterPlaylistScreen;

/**
 * =====================================================
 *  TORNEZO — Mod Principal / Main Mod Class
 * =====================================================
 *
 * Main class of the mod. Initializes all registries and event systems.
 */
@Mod("example_radio_mod")
public class TorneZo {

    public static final String MOD_ID = "example_radio_mod";

    /**
     * Game Rule: maximum broadcast radius of Smart Radio Towers.
     * Default: 1700 blocks.
     * Can be changed in-game via /gamerule radioTowerRange <value>
     */
    public static final GameRules.Key<GameRules.IntegerValue> RULE_TOWER_RANGE =
            GameRules.m_46189_(
                    "radioTowerRange",
                    GameRules.Category.MISC,
                    GameRules.IntegerValue.m_46312_(tornezo.radio.RadioConfig.DEFAULT_TOWER_BASE_RADIUS)
            );

    public TorneZo() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();

        // Deferred Registries
        ModBlocks.BLOCKS.register(modBus);        // Blocks first
        ModBlocks.ITEMS.register(modBus);         // BlockItems (via ModBlocks)
        ModItems.ITEMS.register(modBus);          // Items
        ModBlockEntities.BLOCK_ENTITIES.register(modBus);
        ModMenuTypes.MENUS.register(modBus);
        ModRecipes.RECIPE_SERIALIZERS.register(modBus);
        ModCreativeTabs.TABS.register(modBus);
        ModParticles.PARTICLES.register(modBus);
        ModSounds.SOUND_EVENTS.register(modBus);

        // Mod Bus events (common setup, client setup)
        modBus.addListener(this::commonSetup);
        modBus.addListener(this::clientSetup);

        // Client-only mod bus listeners
        if (FMLEnvironment.dist == Dist.CLIENT) {
            ClientSetup.registerModBusEvents(modBus);
        }
    }

    // ----------------------------------------------------------
    //  Setup Common (server + client)
    // ----------------------------------------------------------
    private void commonSetup(FMLCommonSetupEvent e) {
        e.enqueueWork(RadioNetwork::register);

        // Every 20 server ticks:
        // - Sync the tower range game rule
        // - Boombox player check
        // - Radio receiver update
        MinecraftForge.EVENT_BUS.addListener(
                (net.minecraftforge.event.TickEvent.ServerTickEvent evt) -> {
                    if (evt.phase != net.minecraftforge.event.TickEvent.Phase.END) return;
                    net.minecraft.server.MinecraftServer server =
                            net.minecraftforge.server.ServerLifecycleHooks.getCurrentServer();
                    if (server == null) return;
                    int tick = server.m_129921_();
                    if (tick % 20 == 0) {
                        // Sync game rule radioTowerRange (/gamerule radioTowerRange <value>)
                        GameRules gameRules = server.m_129900_();
                        int grRange = gameRules.m_46215_(RULE_TOWER_RANGE);
                        if (grRange != tornezo.radio.RadioConfig.getTowerBaseRadius()) {
                            tornezo.radio.RadioConfig.setTowerBaseRadius(grRange);
                        }

                        RadioNetwork.checkBoomboxPlayers(server);
                        RadioNetwork.tickRadioReceivers(server);
                    }
                });

        // Reset radio frequencies on server shutdown
        MinecraftForge.EVENT_BUS.addListener(
                (net.minecraftforge.event.server.ServerStoppedEvent evt) ->
                        RadioFrequencyManager.reset()
        );

        // Register commands on RegisterCommandsEvent
        MinecraftForge.EVENT_BUS.addListener(
                (net.minecraftforge.event.RegisterCommandsEvent evt) ->
                        RadioCommand.register(evt.getDispatcher())
        );

        // A chunk coming into a player's view (joining included): receivers re-send what they play
        MinecraftForge.EVENT_BUS.addListener(
                (net.minecraftforge.event.level.ChunkWatchEvent.Watch evt) ->
                        RadioFrequencyManager.get().forceUpdateAll()
        );

        // Notify the network when a player starts tracking another player
        MinecraftForge.EVENT_BUS.addListener(
                (net.minecraftforge.event.entity.player.PlayerEvent.StartTracking evt) -> {
                    if (evt.getTarget() instanceof net.minecraft.server.level.ServerPlayer target
                            && evt.getEntity() instanceof net.minecraft.server.level.ServerPlayer tracker) {
                        tornezo.network.RadioNetwork.onStartTracking(tracker, target);
                    }
                }
        );
    }

    // ----------------------------------------------------------
    //  Setup Client only
    // ----------------------------------------------------------
    private void clientSetup(FMLClientSetupEvent e) {
        e.enqueueWork(() -> {
            // Register all typed screen handlers
            RadioScreen.register();
            BoomboxScreen.register();
            CassetteRecorderScreen.register();
            CassetteHolderScreen.register();
            RedstoneDynamicScreen.register();
            RadioTransmitterScreen.register();
            RadioReceiverScreen.register();
            SmartRadioTowerScreen.register();
            TransmitterPlaylistScreen.register();

            ClientSetup.init();
        });
    }
}
