package za.co.weldedor.nerotrophies.blockentity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.block.DisplayProps;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.data.TrophyState;
import za.co.weldedor.nerotrophies.registry.ModBlockEntities;
import za.co.weldedor.nerotrophies.registry.ModDataComponents;
import za.co.weldedor.nerotrophies.registry.ModItems;

/**
 * A placed trophy: one slot that takes only a trophy item. The block's tier and replica
 * properties follow the mounted trophy, and the trophy's stamp travels with the block item.
 */
public class TrophyBlockEntity extends DisplayBlockEntity {
    public TrophyBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.TROPHY.get(), pos, state, 1);
    }

    @Override
    public boolean accepts(int slot, ItemStack stack) {
        // Only trophy items mount here. Pedestals and plaques take any item.
        return stack.is(ModItems.TROPHY.get());
    }

    @Override
    public boolean tintable() {
        return false;
    }

    @Override
    protected int refreshPeriod() {
        return 300;
    }

    // The trophy is kept on the block item through its components instead of being dropped.
    @Override
    protected boolean dropsContentsOnRemoval() {
        return false;
    }

    /** The mounted trophy's stamp, or null. */
    @Nullable
    public TrophyStamp stamp() {
        return stampOf(getItem(0));
    }

    /** Syncs the block's tier and replica properties with the mounted trophy; an unreadable slot
     *  shows as a Bronze replica. */
    @Override
    protected boolean afterRefresh(ServerLevel level, TrophyState state) {
        BlockState current = getBlockState();
        // Blocks without the tier property have nothing to sync, so this reports no change.
        if (!current.hasProperty(DisplayProps.TIER)) return false;
        // With no readable view, the block shows as a Bronze replica.
        TrophyTier tier = view(0).flatMap(SlotView::tier).orElse(TrophyTier.BRONZE);
        boolean replica = view(0).map(SlotView::replica).orElse(true);
        BlockState next = current.setValue(DisplayProps.TIER, tier).setValue(DisplayProps.REPLICA, replica);
        // setValue returns the same state instance when nothing differs, so the identity check
        // skips a redundant setBlock.
        if (next == current) return false;
        // Flag 3 both updates neighbours and sends the new state to clients.
        level.setBlock(worldPosition, next, Block.UPDATE_ALL);
        return true;
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder components) {
        super.collectImplicitComponents(components);
        // This puts the stamp on the block item, so the trophy survives breaking even though its
        // contents are not dropped.
        TrophyStamp stamp = stamp();
        if (stamp != null) components.set(ModDataComponents.TROPHY.get(), stamp);
    }

    @Override
    protected void applyItemComponents(@Nullable TrophyStamp stamp) {
        // A null stamp leaves the slot as it was; nothing is cleared.
        if (stamp != null) items.set(0, DisplayContents.stack(stamp));
    }
}
