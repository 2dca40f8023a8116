// Stand-in for Fabric API's BlockColorRegistry: gives blocks their tint sources.
package net.fabricmc.fabric.api.client.rendering.v1;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.color.block.BlockTintSource;
import net.minecraft.world.level.block.Block;

public final class BlockColorRegistry {
    private static final Map<Block, List<BlockTintSource>> REGISTERED = new LinkedHashMap<>();

    private BlockColorRegistry() {
    }

    /** Gives every one of {@code blocks} the sources (source n for tint index n) in the game's block colours. */
    public static void register(List<BlockTintSource> tintSources, Block... blocks) {
        List<BlockTintSource> copy = List.copyOf(tintSources);
        for (Block block : blocks) {
            REGISTERED.put(block, copy);
        }
        Minecraft.getInstance().getBlockColors().register(copy, blocks);
    }

    /** What was registered through this registry, in order. */
    public static Map<Block, List<BlockTintSource>> registered() {
        return Collections.unmodifiableMap(REGISTERED);
    }
}
