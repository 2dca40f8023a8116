// Stand-in for Minecraft's RenderType: how submitted geometry is drawn, named, with its texture.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

/**
 * @param name        the kind of drawing, e.g. {@code entity_translucent}
 * @param texture     the texture drawn from; null for untextured types
 * @param translucent whether it blends with what is behind it
 * @param emissive    whether it ignores the world's light
 */
public record RenderType(String name, @Nullable Identifier texture, boolean translucent, boolean emissive) {
    @Override
    public String toString() {
        return name + (texture == null ? "" : "[" + texture + "]");
    }
}
