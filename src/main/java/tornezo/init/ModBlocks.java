/*
 * Declares every block of the mod and the item that places each one, queuing both on
 * DeferredRegisters in the example_radio_mod namespace. Suppliers build the blocks lazily from
 * chained BlockBehaviour.Properties. Per block, these settings differ only in map color, sound
 * type, a float (2.0, 2.5 or 3.0) and two optional calls. The static block then queues one item
 * per block under the same name, and each item supplier fetches its block through the
 * RegistryObject. Blocks must therefore be registered before items, which matches Forge firing the
 * block registry first.
 */
package tornezo.init;

import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import tornezo.block.BoomboxBlock;
import tornezo.block.CassetteRecorderBlock;
import tornezo.block.HighQualityRadioReceiverBlock;
import tornezo.block.RadioBlock;
import tornezo.block.RadioReceiverBlock;
import tornezo.block.RadioTowerBlock;
import tornezo.block.RadioTransmitterBlock;
import tornezo.block.RedstoneDynamicBlock;
import tornezo.block.SmartRadioTowerBlock;
import tornezo.item.BoomboxItem;
import tornezo.item.RadioReceiverItem;

public class ModBlocks {
    /**
     * Block register; it must be attached to the mod event bus, or get() on every RegistryObject
     * below throws.
     */
    public static final DeferredRegister<Block> BLOCKS =
            DeferredRegister.create(ForgeRegistries.BLOCKS, "example_radio_mod");
    /**
     * Item register for block items only, separate from ModItems.ITEMS. Both registers share the
     * namespace and must each be registered, and no name may appear in both.
     */
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "example_radio_mod");

    // Blocks
    public static final RegistryObject<Block> RADIO = BLOCKS.register("radio",
            () -> new RadioBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(2.0F)
                    .m_60918_(SoundType.f_56743_)
                    .m_60999_()));

    /**
     * Unlike RADIO, this chain has no m_60999_() call; of all nine blocks, only RADIO makes that
     * call.
     */
    public static final RegistryObject<Block> BOOMBOX = BLOCKS.register("boombox",
            () -> new BoomboxBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283818_)
                    .m_60978_(2.0F)
                    .m_60918_(SoundType.f_56743_)));

    /**
     * The only block that passes SoundType.f_56736_; every other block passes f_56743_.
     */
    public static final RegistryObject<Block> CASSETTE_RECORDER = BLOCKS.register("cassette_recorder",
            () -> new CassetteRecorderBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283825_)
                    .m_60978_(2.0F)
                    .m_60918_(SoundType.f_56736_)));

    /**
     * Same settings as RADIO_TRANSMITTER below: map color f_283913_, 2.5F and sound f_56743_.
     */
    public static final RegistryObject<Block> REDSTONE_DYNAMIC = BLOCKS.register("redstone_dynamic",
            () -> new RedstoneDynamicBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283913_)
                    .m_60978_(2.5F)
                    .m_60918_(SoundType.f_56743_)));

    public static final RegistryObject<Block> RADIO_TRANSMITTER = BLOCKS.register("radio_transmitter",
            () -> new RadioTransmitterBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283913_)
                    .m_60978_(2.5F)
                    .m_60918_(SoundType.f_56743_)));

    /**
     * First of the four blocks that add m_60955_(). Both receivers and both towers call it; the
     * other five blocks do not.
     */
    public static final RegistryObject<Block> RADIO_RECEIVER = BLOCKS.register("radio_receiver",
            () -> new RadioReceiverBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283784_)
                    .m_60978_(2.5F)
                    .m_60955_()
                    .m_60918_(SoundType.f_56743_)));

    /**
     * Identical properties to RADIO_RECEIVER; only the block class differs.
     */
    public static final RegistryObject<Block> HIGH_QUALITY_RADIO_RECEIVER = BLOCKS.register("high_quality_radio_receiver",
            () -> new HighQualityRadioReceiverBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283784_)
                    .m_60978_(2.5F)
                    .m_60955_()
                    .m_60918_(SoundType.f_56743_)));

    /**
     * The towers pass 3.0F, the highest value given to m_60978_ in this file, and differ from each
     * other only in map color and block class.
     */
    public static final RegistryObject<Block> RADIO_TOWER = BLOCKS.register("radio_tower",
            () -> new RadioTowerBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283906_)
                    .m_60978_(3.0F)
                    .m_60955_()
                    .m_60918_(SoundType.f_56743_)));

    public static final RegistryObject<Block> SMART_RADIO_TOWER = BLOCKS.register("smart_radio_tower",
            () -> new SmartRadioTowerBlock(BlockBehaviour.Properties.m_284310_()
                    .m_284180_(MapColor.f_283743_)
                    .m_60978_(3.0F)
                    .m_60955_()
                    .m_60918_(SoundType.f_56743_)));

    // Block Items
    static {
        // Runs once at class initialization, after the field initializers above, because Java runs
        // static initializers in textual order; the suppliers still call get() only later, when
        // the item registry fires. RADIO is the only item given Rarity.EPIC.
        ITEMS.register("radio", () -> new BlockItem(RADIO.get(), new Item.Properties().m_41497_(Rarity.EPIC)));
        // BoomboxItem takes the place of a plain BlockItem here and is built with m_41487_(1), as
        // are both receiver items below.
        ITEMS.register("boombox", () -> new BoomboxItem(BOOMBOX.get(), new Item.Properties().m_41487_(1)));
        ITEMS.register("cassette_recorder", () -> new BlockItem(CASSETTE_RECORDER.get(), new Item.Properties()));
        ITEMS.register("redstone_dynamic", () -> new BlockItem(REDSTONE_DYNAMIC.get(), new Item.Properties()));
        ITEMS.register("radio_transmitter", () -> new BlockItem(RADIO_TRANSMITTER.get(), new Item.Properties()));
        // Both receiver blocks share the RadioReceiverItem class, so any item-side behavior there
        // applies to the high quality receiver as well.
        ITEMS.register("radio_receiver", () -> new RadioReceiverItem(RADIO_RECEIVER.get(), new Item.Properties().m_41487_(1)));
        ITEMS.register("high_quality_radio_receiver", () -> new RadioReceiverItem(HIGH_QUALITY_RADIO_RECEIVER.get(), new Item.Properties().m_41487_(1)));
        ITEMS.register("radio_tower", () -> new BlockItem(RADIO_TOWER.get(), new Item.Properties()));
        // Each item name equals its block's name; a mismatch would give the block's item a
        // different id from the block.
        ITEMS.register("smart_radio_tower", () -> new BlockItem(SMART_RADIO_TOWER.get(), new Item.Properties()));
    }
}
