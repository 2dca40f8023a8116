/*
 * Declares a one-item floor pedestal built on SingleDisplayBlock, which supplies the state setup,
 * the shared insert path and the ticker that displayType selects. This class adds the GLOW
 * property, a fixed outline, its own block entity and the comparator reading. displayType and
 * newBlockEntity must both name the PedestalBlockEntity kind, because the ticker and the
 * comparator reading each look for that entity at the block's position. Use with a held item
 * always goes through insert, so the pedestal takes whatever the player holds.
 */
package za.co.weldedor.nerotrophies.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.nerotrophies.blockentity.DisplayBlockEntity;
import za.co.weldedor.nerotrophies.blockentity.PedestalBlockEntity;
import za.co.weldedor.nerotrophies.registry.ModBlockEntities;

/**
 * A floor pedestal for one item, one of the {@link SingleDisplayBlock} display
 * family. It takes any item on use, glows with an emissive finish, and feeds
 * comparators from what it shows ({@link PedestalBlockEntity#signal()}).
 */
public class DisplayPedestalBlock extends SingleDisplayBlock {

    /** Codec for the pedestal's map-codec. */
    public static final MapCodec<DisplayPedestalBlock> CODEC = BlockCodecs.simple(DisplayPedestalBlock::new);

    /** A column a little narrower than the block; the item stands on its top. */
    private static final VoxelShape SHAPE = Block.box(2, 0, 2, 14, 12, 14);

    /** @param properties block properties */
    public DisplayPedestalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected BlockState defaults(BlockState state) {
        // GLOW starts at 0 on top of the parent's defaults; createBlockStateDefinition adds it.
        return super.defaults(state).setValue(DisplayProps.GLOW, 0);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // The parent's properties are kept and GLOW, which setFinish drives, is added on top.
        builder.add(DisplayProps.GLOW);
    }

    @Override
    protected BlockEntityType<? extends DisplayBlockEntity> displayType() {
        // This type must agree with the PedestalBlockEntity that newBlockEntity creates, or the
        // ticker never runs and comparators are never told of a refresh.
        return ModBlockEntities.DISPLAY_PEDESTAL.get();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Each placed pedestal gets its own PedestalBlockEntity, which holds the shown item and
        // answers signal() for comparators.
        return new PedestalBlockEntity(pos, state);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos,
            CollisionContext context) {
        // The same box serves every state, so GLOW never changes the outline or the collision.
        return SHAPE;
    }

    /**
     * The Use value from insert is returned unchanged, so insert alone decides whether the item is
     * taken.
     */
    @Override
    protected Use useWith(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand) {
        // Any held item goes through the display family's shared insert path.
        return insert(stack, level, pos, player);
    }

    @Override
    protected boolean hasAnalogOutputSignal(BlockState state) {
        // Always true, so comparators read getAnalogOutputSignal for every state of this block.
        return true;
    }

    /**
     * When the entity at pos is missing or of another type, the instanceof test fails and the
     * reading is 0, the same as an empty pedestal.
     */
    @Override
    protected int getAnalogOutputSignal(BlockState state, Level level, BlockPos pos, Direction direction) {
        // 0 empty, 1 for any other item or a replica, then 4/8/12/15 by the trophy's tier.
        return level.getBlockEntity(pos) instanceof PedestalBlockEntity pedestal ? pedestal.signal() : 0;
    }
}
