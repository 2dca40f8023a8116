/*
 * A wall plaque that displays one item: it faces the side it was placed against, or the player
 * when set on a floor or ceiling, and its outline is a thin slab on that wall. It adds a GLOW
 * property to the parent display block's state, starting at 0. Using an item on it hands that
 * stack to the inherited insert logic, and a PlaqueBlockEntity holds the contents.
 */
package za.co.weldedor.nerotrophies.block;

import com.mojang.serialization.MapCodec;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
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
import za.co.weldedor.nerotrophies.blockentity.PlaqueBlockEntity;
import za.co.weldedor.nerotrophies.registry.ModBlockEntities;

/**
 * A wall frame for one trophy, one of the {@link SingleDisplayBlock} display
 * family. It hangs a slab on the chosen face and takes an item on use.
 */
public class TrophyPlaqueBlock extends SingleDisplayBlock {

    /** Codec for the plaque's map-codec. */
    public static final MapCodec<TrophyPlaqueBlock> CODEC = BlockCodecs.simple(TrophyPlaqueBlock::new);

    /** Slab hugging the wall face of the plaque's facing. */
    private static final Map<Direction, VoxelShape> SHAPES =
            Shapes.horizontal(1, 0, 14, 15, 16, 16);

    /** @param properties block properties */
    public TrophyPlaqueBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    /**
     * Starts GLOW at 0 on top of the parent's defaults, which relies on createBlockStateDefinition
     * below having registered GLOW.
     */
    @Override
    protected BlockState defaults(BlockState state) {
        return super.defaults(state).setValue(DisplayProps.GLOW, 0);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        // The parent's properties go in first, then GLOW; setting a property the definition never
        // registered would throw.
        super.createBlockStateDefinition(builder);
        builder.add(DisplayProps.GLOW);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        Direction face = context.getClickedFace();
        // Clicking the side of a block faces the plaque the same way as that face. Clicking a top
        // or bottom face has no horizontal face to use, so the plaque faces back toward the
        // player: a player looking north who clicks the floor gets a south-facing plaque.
        Direction facing = face.getAxis().isHorizontal() ? face : context.getHorizontalDirection().getOpposite();
        return defaultBlockState().setValue(DisplayProps.FACING, facing);
    }

    @Override
    protected BlockEntityType<? extends DisplayBlockEntity> displayType() {
        // This is the registered block-entity type that the SingleDisplayBlock parent works with
        // for this block.
        return ModBlockEntities.TROPHY_PLAQUE.get();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new PlaqueBlockEntity(pos, state);
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos,
            CollisionContext context) {
        // Shapes are built once in SHAPES and looked up by FACING, so each call returns a shared
        // VoxelShape instead of building a new one.
        return SHAPES.get(state.getValue(DisplayProps.FACING));
    }

    @Override
    protected Use useWith(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand) {
        // Whatever insert returns becomes the result of the use, including when the stack is
        // refused.
        return insert(stack, level, pos, player);
    }
}
