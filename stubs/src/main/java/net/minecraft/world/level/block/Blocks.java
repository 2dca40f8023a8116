// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and its data name.
package net.minecraft.world.level.block;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;

public final class Blocks {
    public static final Block AIR = register("air", Block::new, BlockBehaviour.Properties.of().air());
    /**
     * Stone gets default properties here, so it has no hardness or blast resistance; Minecraft's
     * stone has strength 1.5, resistance 6.0 and drops only when mined with a pickaxe.
     */
    public static final Block STONE = register("stone", Block::new);
    public static final Block POLISHED_DEEPSLATE = register("polished_deepslate", Block::new,
            BlockBehaviour.Properties.of().strength(3.5F, 6.0F).sound(SoundType.DEEPSLATE));
    public static final Block DEEPSLATE_BRICKS = register("deepslate_bricks", Block::new,
            BlockBehaviour.Properties.of().strength(3.5F, 6.0F).sound(SoundType.DEEPSLATE));
    public static final Block DEEPSLATE_TILES = register("deepslate_tiles", Block::new,
            BlockBehaviour.Properties.of().strength(3.5F, 6.0F).sound(SoundType.DEEPSLATE));
    public static final Block CHISELED_DEEPSLATE = register("chiseled_deepslate", Block::new,
            BlockBehaviour.Properties.of().strength(3.5F, 6.0F).sound(SoundType.DEEPSLATE));
    public static final Block POLISHED_BLACKSTONE_PRESSURE_PLATE = register("polished_blackstone_pressure_plate",
            PressurePlateBlock::new, BlockBehaviour.Properties.of().strength(0.5F).noOcclusion());
    public static final Block WARPED_SIGN = register("warped_sign", StandingSignBlock::new,
            BlockBehaviour.Properties.of().strength(1.0F).sound(SoundType.WOOD).noOcclusion());
    public static final Block WARPED_WALL_SIGN = register("warped_wall_sign", WallSignBlock::new,
            BlockBehaviour.Properties.of().strength(1.0F).sound(SoundType.WOOD).noOcclusion());

    static {
        // The sign block entity type names the sign blocks above, so it is made once they exist.
        BlockEntityType.bootstrap();
    }

    private Blocks() {
    }

    static Block register(String name, Function<BlockBehaviour.Properties, Block> factory) {
        return register(name, factory, BlockBehaviour.Properties.of());
    }

    static Block register(String name, Function<BlockBehaviour.Properties, Block> factory,
                          BlockBehaviour.Properties properties) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, Identifier.withDefaultNamespace(name));
        return Registry.register(BuiltInRegistries.BLOCK, key.identifier(), factory.apply(properties.setId(key)));
    }
}
