// Stand-in for Minecraft's BlockEntityType: makes the block entity of some blocks.
package net.minecraft.world.level.block.entity;

import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public final class BlockEntityType<T extends BlockEntity> {
    /**
     * In this stub only the warped standing and wall signs are valid blocks; in Minecraft the sign
     * type covers every wood's standing and wall sign.
     */
    public static final BlockEntityType<SignBlockEntity> SIGN = register("sign", SignBlockEntity::new,
            Blocks.WARPED_SIGN, Blocks.WARPED_WALL_SIGN);

    private final BlockEntitySupplier<? extends T> factory;
    private final Set<Block> validBlocks;

    @FunctionalInterface
    public interface BlockEntitySupplier<T extends BlockEntity> {
        T create(BlockPos pos, BlockState state);
    }

    public BlockEntityType(BlockEntitySupplier<? extends T> factory, Set<Block> validBlocks) {
        this.factory = factory;
        this.validBlocks = Set.copyOf(validBlocks);
    }

    private static <T extends BlockEntity> BlockEntityType<T> register(String name, BlockEntitySupplier<T> factory,
                                                                      Block... blocks) {
        return Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, Identifier.withDefaultNamespace(name),
                new BlockEntityType<>(factory, Set.of(blocks)));
    }

    /** Makes sure the vanilla types are registered. */
    public static void bootstrap() {
    }

    public T create(BlockPos pos, BlockState state) {
        return factory.create(pos, state);
    }

    public boolean isValid(BlockState state) {
        return validBlocks.contains(state.getBlock());
    }

    public Set<Block> getValidBlocks() {
        return validBlocks;
    }

    @Override
    public String toString() {
        return "BlockEntityType{" + BuiltInRegistries.BLOCK_ENTITY_TYPE.getKey(this) + "}";
    }
}
