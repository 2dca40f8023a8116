// Stand-in for NeroLandCore's BlockCodecs: the map codec of a block made from its properties alone.
package za.co.weldedor.nerolandcore.registry;

import com.mojang.serialization.MapCodec;

import java.util.function.Function;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class BlockCodecs {
    private BlockCodecs() {
    }

    public static <B extends Block> MapCodec<B> simple(Function<BlockBehaviour.Properties, B> factory) {
        return BlockBehaviour.simpleCodec(factory);
    }
}
