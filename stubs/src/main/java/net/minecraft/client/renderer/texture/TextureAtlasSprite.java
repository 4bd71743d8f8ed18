// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.texture.TextureAtlasSprite (host stand-in, see README).
package net.minecraft.client.renderer.texture;

/** A sprite of a texture atlas; the host's sprites are blank, known by name only. */
public class TextureAtlasSprite {
    private final String name;

    public TextureAtlasSprite(String name) { this.name = name; }

    @Override public String toString() { return "TextureAtlasSprite[" + name + "]"; }
}
