// Stand-in for Minecraft's TextureAtlasSprite: one named picture on a texture atlas (no pixels here).
package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

/** @param name the sprite's id, e.g. {@code minecraft:generic_0} */
public record TextureAtlasSprite(Identifier name) {
    /** The sprite shown when the asked-for one is not known. */
    public static final TextureAtlasSprite MISSING = new TextureAtlasSprite(Identifier.withDefaultNamespace("missingno"));
}
