// Stand-in for Minecraft's BlockAndTintGetter: a view of the world that block tints are worked out from.
package net.minecraft.client.renderer.block;

import net.minecraft.world.level.BlockGetter;

public interface BlockAndTintGetter extends BlockGetter {
}
