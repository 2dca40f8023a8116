// Stand-in for Minecraft's BlockTintSource: the colour one tint index of a block model is multiplied by.
package net.minecraft.client.color.block;

import java.util.Set;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public interface BlockTintSource {
    /** ARGB for the block shown outside the world (e.g. held or in a display). */
    int color(BlockState state);

    /** ARGB for the block placed at {@code pos}; by default as outside the world. */
    default int colorInWorld(BlockState state, BlockAndTintGetter level, BlockPos pos) {
        return color(state);
    }

    /** The block-state properties the colour depends on; a change to others keeps it. */
    default Set<Property<?>> relevantProperties() {
        return Set.of();
    }
}
