// Stand-in for Blaze3D's RenderPipeline: names the way a draw is done; the stand-ins only record it.
package com.mojang.blaze3d.pipeline;

import net.minecraft.resources.Identifier;

public record RenderPipeline(Identifier location) {
    public Identifier getLocation() {
        return location;
    }
}
