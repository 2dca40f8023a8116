// Stand-in for NeroLandCore's BlockEntityTypeCompat: makes a block entity type for some blocks.
package za.co.weldedor.nerolandcore.registry;

import java.util.Set;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BlockEntityTypeCompat {
    private BlockEntityTypeCompat() {
    }

    public static <E extends BlockEntity> BlockEntityType<E> create(BlockEntityType.BlockEntitySupplier<E> factory,
                                                                     Block... blocks) {
        return new BlockEntityType<>(factory, Set.of(blocks));
    }
}
