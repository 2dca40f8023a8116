package za.co.weldedor.nerotrophies.blockentity;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

import za.co.weldedor.nerotrophies.data.TrophyState;
import za.co.weldedor.nerotrophies.registry.ModBlockEntities;

/**
 * A display pedestal holding any one item. Its comparator output scales with the mounted
 * trophy's tier ({@link PedestalSignal}): a Bronze reads 4 and a Nero 15.
 */
public class PedestalBlockEntity extends DisplayBlockEntity {
    public PedestalBlockEntity(BlockPos pos, BlockState state) {
        // The final argument gives this display a single slot; signal() only ever reads slot 0.
        super(ModBlockEntities.DISPLAY_PEDESTAL.get(), pos, state, 1);
    }

    @Override
    public boolean accepts(int slot, ItemStack stack) {
        return anyItem(stack);
    }

    /** The redstone output for what is currently mounted. */
    public int signal() {
        ItemStack held = getItem(0);
        // An empty slot is the only case that reads 0; any mounted item reads at least 1.
        if (held.isEmpty()) return 0;
        // An item without a trophy stamp reads like a replica.
        if (stampOf(held) == null) return PedestalSignal.of(true, Optional.empty(), true);
        // A stamped item whose slot view cannot be read also falls back to 1.
        return view(0).map(v -> PedestalSignal.of(true, v.tier(), v.replica()))
                .orElse(PedestalSignal.of(true, Optional.empty(), true));
    }

    @Override
    protected boolean afterRefresh(ServerLevel level, TrophyState state) {
        // Any refresh may change the output, so let comparators re-read it.
        level.updateNeighbourForOutputSignal(worldPosition, getBlockState().getBlock());
        // The block state itself is left unchanged here, so this reports false.
        return false;
    }
}
