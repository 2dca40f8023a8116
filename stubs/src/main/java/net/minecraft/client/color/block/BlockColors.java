// Stand-in for Minecraft's BlockColors: the tint sources of each block, by tint index.
package net.minecraft.client.color.block;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

public class BlockColors {
    /** The colour of a face with no tint source: white, leaving the texture as it is. */
    public static final int NO_TINT = -1;

    private final Map<Block, List<BlockTintSource>> sources = new LinkedHashMap<>();

    /** Gives every one of {@code blocks} the sources, source n serving tint index n. */
    public void register(List<BlockTintSource> tintSources, Block... blocks) {
        List<BlockTintSource> copy = List.copyOf(tintSources);
        for (Block block : blocks) {
            sources.put(block, copy);
        }
    }

    /** The block's sources by tint index; empty when it has none. */
    public List<BlockTintSource> getTintSources(BlockState state) {
        return sources.getOrDefault(state.getBlock(), List.of());
    }

    /**
     * The ARGB colour for tint index {@code tintIndex} of {@code state}: in the world when a level
     * and position are given, else as shown outside it; {@link #NO_TINT} without a source.
     */
    public int getColor(BlockState state, @Nullable BlockAndTintGetter level, @Nullable BlockPos pos, int tintIndex) {
        List<BlockTintSource> list = getTintSources(state);
        if (tintIndex < 0 || tintIndex >= list.size()) {
            return NO_TINT;
        }
        BlockTintSource source = list.get(tintIndex);
        return level != null && pos != null ? source.colorInWorld(state, level, pos) : source.color(state);
    }

    /** {@link #getColor} in a level, such as the client's or a server's. */
    public int getColor(BlockState state, BlockGetter level, BlockPos pos, int tintIndex) {
        return getColor(state, view(level), pos, tintIndex);
    }

    /** Every block with sources, in registration order. */
    public Map<Block, List<BlockTintSource>> registered() {
        return Collections.unmodifiableMap(sources);
    }

    private static BlockAndTintGetter view(BlockGetter level) {
        if (level instanceof BlockAndTintGetter tintGetter) {
            return tintGetter;
        }
        return new BlockAndTintGetter() {
            @Override
            public BlockState getBlockState(BlockPos pos) {
                return level.getBlockState(pos);
            }

            @Override
            @Nullable
            public BlockEntity getBlockEntity(BlockPos pos) {
                return level.getBlockEntity(pos);
            }
        };
    }
}
