package tornezo.client;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.ItemBlockRenderTypes;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.DyeableLeatherItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.api.distmarker.OnlyIn;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import tornezo.audio.RadioAudioManager;
import tornezo.client.particle.RadioPulseParticle;
import tornezo.init.ModBlocks;
import tornezo.init.ModItems;
import tornezo.init.ModParticles;
import tornezo.item.CassetteHolderItem;

@OnlyIn(Dist.CLIENT)
public class ClientSetup {
    /** Client init: registers the Forge bus handlers, block render layers and item property overrides. */
    public static void init() {
        // Registering the class rather than an instance means only static @SubscribeEvent methods
        // are picked up, so onRenderTick and onLogout must stay static.
        MinecraftForge.EVENT_BUS.register(ClientSetup.class);
        // Radio blocks render with the cutout layer.
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.BOOMBOX.get(), RenderType.m_110463_());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.RADIO_RECEIVER.get(), RenderType.m_110463_());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.RADIO_TOWER.get(), RenderType.m_110463_());
        ItemBlockRenderTypes.setRenderLayer(ModBlocks.SMART_RADIO_TOWER.get(), RenderType.m_110463_());
        // Cassette holder fill level: 0 = empty, 0.5 = partly filled, 1 = six or more cassettes.
        ItemProperties.register(ModItems.CASSETTE_HOLDER.get(), new ResourceLocation("glaidens_radio_mod", "fill"),
            (ItemStack stack, ClientLevel level, LivingEntity entity, int seed) -> {
                // Worked mapping: 0 cassettes gives 0, 1 to 5 give 0.5, 6 or more give 1; a
                // negative count would also give 0.
                int n = CassetteHolderItem.getCassetteCount(stack);
                if (n >= CassetteHolderItem.SLOTS) return 1f;
                if (n > 0) return 0.5f;
                return 0f;
            });
        // Frequency scanner needle points towards the nearest station.
        ItemProperties.register(ModItems.FREQUENCY_SCANNER.get(),
            new ResourceLocation("glaidens_radio_mod", "scanner_angle"), new ScannerCompassPredicate());
    }

    /** Registers mod bus listeners (item colors, particle providers, GUI overlays). */
    public static void registerModBusEvents(IEventBus modBus) {
        // These three events fire on the mod bus, not the Forge bus, so they are wired here
        // instead of through the class registration in init.
        modBus.addListener(ClientSetup::registerItemColors);
        modBus.addListener(ClientSetup::registerParticleProviders);
        modBus.addListener(ScannerHudOverlay::register);
    }

    private static void registerParticleProviders(RegisterParticleProvidersEvent event) {
        event.registerSpriteSet(ModParticles.RADIO_PULSE.get(), RadioPulseParticle.Provider::new);
    }

    /** Tints layer 0 of the colored cassette with its dye color; other layers stay untinted. */
    private static void registerItemColors(RegisterColorHandlersEvent.Item event) {
        event.register(
            (ItemStack stack, int tintIndex) -> {
                // Only tint index 0 is dyed. White is the identity tint, so returning it leaves a
                // layer's texture colors unchanged.
                if (tintIndex != 0) {
                    return 0xFFFFFF; // other layers pass through untinted
                }
                Item item = stack.m_41720_();
                // Items that are not dyeable fall through to white instead of failing.
                if (item instanceof DyeableLeatherItem dyeable) {
                    return dyeable.m_41121_(stack); // getColor(stack)
                }
                return 0xFFFFFF;
            },
            ModItems.CASSETTE_COLORED.get()
        );
    }

    /** Ticks the radio audio manager once per client frame. */
    @SubscribeEvent
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        // RenderTickEvent fires in both START and END phases each frame. Checking END keeps the
        // audio tick to one call per frame instead of two.
        if (event.phase == TickEvent.Phase.END) {
            RadioAudioManager.tick();
        }
    }

    /** Stop and clear all radio audio when the player disconnects from the server (leave world). */
    @SubscribeEvent
    public static void onLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        // Runs on every logout, so nothing started during the session is left playing after
        // leaving the world.
        RadioAudioManager.stopAll();
    }
}
