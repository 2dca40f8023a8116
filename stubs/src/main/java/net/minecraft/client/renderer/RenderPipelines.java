// Stand-in for Minecraft's RenderPipelines: the named render pipelines draws ask for (recorded, never run).
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderPipeline;

import net.minecraft.resources.Identifier;

public final class RenderPipelines {
    /** Textured quads on the GUI layer, tinted by the blit's colour. */
    public static final RenderPipeline GUI_TEXTURED = new RenderPipeline(
            Identifier.withDefaultNamespace("pipeline/gui_textured"));

    private RenderPipelines() {
    }
}
