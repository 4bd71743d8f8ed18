// Stand-in for Forge 47's net.minecraftforge.registries.ForgeRegistries (host stand-in, see README).
package net.minecraftforge.registries;

import java.util.List;

import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * Only seven registries, each a new ForgeRegistry built by make; Forge's class holds many more and
 * obtains them from its registry manager.
 */
public class ForgeRegistries {
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = make("sound_event");
    public static final IForgeRegistry<Block> BLOCKS = make("block");
    public static final IForgeRegistry<Item> ITEMS = make("item");
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = make("particle_type");
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = make("block_entity_type");
    public static final IForgeRegistry<MenuType<?>> MENU_TYPES = make("menu");
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = make("recipe_serializer");

    private static <V> IForgeRegistry<V> make(String path) {
        return new ForgeRegistry<>(new ResourceLocation("minecraft", path));
    }

    /** Host: the Forge registries in Minecraft's registration order (the creative tabs come after these). */
    public static List<IForgeRegistry<?>> inOrder() {
        return List.of(SOUND_EVENTS, BLOCKS, ITEMS, PARTICLE_TYPES, BLOCK_ENTITY_TYPES, MENU_TYPES, RECIPE_SERIALIZERS);
    }
}
