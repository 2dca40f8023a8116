package za.co.weldedor.nerotrophies.gallery;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

/**
 * Everything the builder needs from the level, behind one seam.
 */
public interface GalleryWorld {

    /** A prior cell, captured with the block entity it displaced. */
    record Prior(CompoundTag state, Optional<CompoundTag> blockEntity) {
        /**
         * The Builder uses the state tag as a hash key. That depends on this copy, since the key
         * must not change after it is stored.
         */
        public Prior {
            /* Copied so later changes to the caller's tags cannot alter the captured state. */
            state = state.copy();
            blockEntity = blockEntity.map(CompoundTag::copy);
        }
    }

    /** @return the cell's prior state and block entity. */
    Prior capture(BlockPos pos);

    /** Empties {@code pos}. */
    void empty(BlockPos pos);

    /** Places a single block of {@code piece} at {@code pos} within {@code frame}. */
    void placeBlock(BlockPos pos, GalleryPiece piece, GalleryFrame frame);

    /** Fills {@code pos} with {@code piece} within {@code frame}. */
    void fill(BlockPos pos, GalleryPiece piece, GalleryFrame frame);

    /** Puts a prior state back at {@code pos}. */
    void restore(BlockPos pos, Prior prior);
}
