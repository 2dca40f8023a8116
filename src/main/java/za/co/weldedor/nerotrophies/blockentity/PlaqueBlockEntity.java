package za.co.weldedor.nerotrophies.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.nerotrophies.registry.ModBlockEntities;

/** A wall plaque displaying any one item - {@link SlotView} over a {@link DisplayBlockEntity}. */
public class PlaqueBlockEntity extends DisplayBlockEntity {
    public PlaqueBlockEntity(BlockPos pos, BlockState state) {
        // One slot, read as slot 0 like the other single-item displays.
        super(ModBlockEntities.TROPHY_PLAQUE.get(), pos, state, 1);
    }

    @Override
    public boolean accepts(int slot, ItemStack stack) {
        // Takes any item, unlike the trophy block, which takes only trophy items.
        return anyItem(stack);
    }
}
