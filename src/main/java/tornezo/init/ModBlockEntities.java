/*
 * Declares the block entity types of the mod and queues them on one DeferredRegister in the
 * example_radio_mod namespace. There is one type for each of the nine blocks in ModBlocks. Each
 * type is created lazily by its supplier, which pairs a block entity constructor with its block
 * from ModBlocks, so the block registry must be filled before these suppliers run. BLOCK_ENTITIES
 * must be registered with Forge for any of these entries to exist.
 */
package tornezo.init;

import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import tornezo.block.BoomboxBlockEntity;
import tornezo.block.CassetteRecorderBlockEntity;
import tornezo.block.HighQualityRadioReceiverBlockEntity;
import tornezo.block.RadioBlockEntity;
import tornezo.block.RadioReceiverBlockEntity;
import tornezo.block.RadioTowerBlockEntity;
import tornezo.block.RadioTransmitterBlockEntity;
import tornezo.block.RedstoneDynamicBlockEntity;
import tornezo.block.SmartRadioTowerBlockEntity;

public class ModBlockEntities {
    /**
     * The register name of each entry below is the same name its block uses in ModBlocks, which
     * keeps the ids paired.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "example_radio_mod");

    /**
     * The supplier runs only when the register fires, so ModBlocks.RADIO.get() is resolved then;
     * calling it at class load would fail because the block does not yet exist. The same pattern
     * repeats below, so a new block entity needs its block added to ModBlocks first.
     */
    public static final RegistryObject<BlockEntityType<RadioBlockEntity>> RADIO =
            BLOCK_ENTITIES.register("radio",
                    () -> BlockEntityType.Builder.m_155273_(RadioBlockEntity::new,
                            ModBlocks.RADIO.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<BoomboxBlockEntity>> BOOMBOX =
            BLOCK_ENTITIES.register("boombox",
                    () -> BlockEntityType.Builder.m_155273_(BoomboxBlockEntity::new,
                            ModBlocks.BOOMBOX.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<CassetteRecorderBlockEntity>> CASSETTE_RECORDER =
            BLOCK_ENTITIES.register("cassette_recorder",
                    () -> BlockEntityType.Builder.m_155273_(CassetteRecorderBlockEntity::new,
                            ModBlocks.CASSETTE_RECORDER.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<RedstoneDynamicBlockEntity>> REDSTONE_DYNAMIC =
            BLOCK_ENTITIES.register("redstone_dynamic",
                    () -> BlockEntityType.Builder.m_155273_(RedstoneDynamicBlockEntity::new,
                            ModBlocks.REDSTONE_DYNAMIC.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<RadioTransmitterBlockEntity>> RADIO_TRANSMITTER =
            BLOCK_ENTITIES.register("radio_transmitter",
                    () -> BlockEntityType.Builder.m_155273_(RadioTransmitterBlockEntity::new,
                            ModBlocks.RADIO_TRANSMITTER.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<RadioReceiverBlockEntity>> RADIO_RECEIVER =
            BLOCK_ENTITIES.register("radio_receiver",
                    () -> BlockEntityType.Builder.m_155273_(RadioReceiverBlockEntity::new,
                            ModBlocks.RADIO_RECEIVER.get()).m_58966_(null));

    /**
     * The high quality receiver has its own block entity class and type, separate from
     * RADIO_RECEIVER, even though both blocks share RadioReceiverItem in ModBlocks.
     */
    public static final RegistryObject<BlockEntityType<HighQualityRadioReceiverBlockEntity>> HIGH_QUALITY_RADIO_RECEIVER =
            BLOCK_ENTITIES.register("high_quality_radio_receiver",
                    () -> BlockEntityType.Builder.m_155273_(HighQualityRadioReceiverBlockEntity::new,
                            ModBlocks.HIGH_QUALITY_RADIO_RECEIVER.get()).m_58966_(null));

    public static final RegistryObject<BlockEntityType<RadioTowerBlockEntity>> RADIO_TOWER =
            BLOCK_ENTITIES.register("radio_tower",
                    () -> BlockEntityType.Builder.m_155273_(RadioTowerBlockEntity::new,
                            ModBlocks.RADIO_TOWER.get()).m_58966_(null));

    /**
     * The smart tower type is kept apart from RADIO_TOWER, so a lookup that compares
     * BlockEntityType values must check both to find every tower.
     */
    public static final RegistryObject<BlockEntityType<SmartRadioTowerBlockEntity>> SMART_RADIO_TOWER =
            BLOCK_ENTITIES.register("smart_radio_tower",
                    () -> BlockEntityType.Builder.m_155273_(SmartRadioTowerBlockEntity::new,
                            ModBlocks.SMART_RADIO_TOWER.get()).m_58966_(null));
}
