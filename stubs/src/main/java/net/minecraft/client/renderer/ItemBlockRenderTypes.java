// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.ItemBlockRenderTypes (host stand-in, see README).
package net.minecraft.client.renderer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.Block;

/** Keeps the render layer chosen for each block (readable through {@link #renderLayers()}). */
public class ItemBlockRenderTypes {
    private static final Map<Block, RenderType> LAYERS = new LinkedHashMap<>();

    /** Forge's setRenderLayer(Block, RenderType). */
    public static synchronized void setRenderLayer(Block block, RenderType type) {
        LAYERS.put(block, type);
    }

    /** Host: the layer set for the block, or null. */
    public static synchronized RenderType getRenderLayer(Block block) { return LAYERS.get(block); }

    /** Host: every block's layer, in registration order. */
    public static synchronized Map<Block, RenderType> renderLayers() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(LAYERS));
    }
}
