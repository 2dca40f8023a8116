// Stand-in for Minecraft's BlockDisplayContext: the setting a block model is resolved for outside the world.
package net.minecraft.client.renderer.block.model;

public final class BlockDisplayContext {
    private BlockDisplayContext() {
    }

    public static BlockDisplayContext create() {
        return new BlockDisplayContext();
    }
}
