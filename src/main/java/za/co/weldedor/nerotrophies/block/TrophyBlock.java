/*
 * Makes the placed trophy block, which stores and shows one trophy through its TrophyBlockEntity
 * and keeps TIER and REPLICA in its own state. Placement runs the entity's contentsChanged on the
 * server, so a stamped item's data shows at once. After that, only useWith can add a trophy, while
 * useEmpty and tintable shut out removal by hand and finishes. displayType and newBlockEntity must
 * stay paired on TrophyBlockEntity.
 */
package za.co.weldedor.nerotrophies.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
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

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.blockentity.DisplayBlockEntity;
import za.co.weldedor.nerotrophies.blockentity.TrophyBlockEntity;
import za.co.weldedor.nerotrophies.registry.ModBlockEntities;

/**
 * A placed trophy, one of the {@link SingleDisplayBlock} display family. The block is the
 * trophy: it is placed from the stamped trophy item and taken back by breaking it, which keeps the
 * stamp on the dropped item. An empty-hand use therefore does nothing, and only an empty trophy
 * block (placed from an unstamped item) takes a trophy in. Its tier and replica properties follow
 * the mounted trophy. Finishes do not apply to trophies.
 */
public class TrophyBlock extends SingleDisplayBlock {

    /** Codec for the trophy's map-codec. */
    public static final MapCodec<TrophyBlock> CODEC = BlockCodecs.simple(TrophyBlock::new);

    /** A cup on its base, standing in the middle of the block. */
    private static final VoxelShape SHAPE = Block.box(4, 0, 4, 12, 14, 12);

    /** @param properties block properties */
    public TrophyBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected MapCodec<? extends BaseEntityBlock> codec() {
        return CODEC;
    }

    @Override
    protected BlockState defaults(BlockState state) {
        // Until its first refresh a trophy shows as a Bronze replica, the same reading an
        // unreadable slot gets. TIER and REPLICA are added in createBlockStateDefinition.
        return super.defaults(state).setValue(DisplayProps.TIER, TrophyTier.BRONZE)
                .setValue(DisplayProps.REPLICA, true);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        // These are added after super so the parent's properties stay. The defaults override
        // depends on both being present, because setValue on a property the state lacks throws.
        builder.add(DisplayProps.TIER, DisplayProps.REPLICA);
    }

    @Override
    protected BlockEntityType<? extends DisplayBlockEntity> displayType() {
        // This type must agree with the TrophyBlockEntity that newBlockEntity creates, or the
        // ticker never runs and TIER/REPLICA never follow the trophy.
        return ModBlockEntities.TROPHY.get();
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        // Every trophy block gets its own TrophyBlockEntity, which holds the stamp and runs
        // contentsChanged.
        return new TrophyBlockEntity(pos, state);
    }

    /** The interaction code reads this, so dyes and materials never set a finish on a trophy. */
    @Override
    protected boolean tintable() {
        return false;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos,
            CollisionContext context) {
        // One fixed outline serves all states, since TIER and REPLICA change how the trophy reads
        // but not its box, which is 8 pixels wide and 14 tall.
        return SHAPE;
    }

    @Override
    protected Use useWith(ItemStack stack, BlockState state, Level level, BlockPos pos,
            Player player, InteractionHand hand) {
        // Only an empty trophy block takes a trophy; the block entity accepts trophy items only.
        // Anything else passes, so a held trophy item goes on to place a trophy beside this one.
        return insert(stack, level, pos, player);
    }

    @Override
    protected Use useEmpty(BlockState state, Level level, BlockPos pos, Player player) {
        // The trophy is taken by breaking the block, never by hand.
        return Use.PASS;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity by,
            ItemStack stack) {
        super.setPlacedBy(level, pos, state, by, stack);
        // This call has no side check, so it runs on client and server alike; only the refresh
        // below is limited to the server.
        DisplaySounds.play(level, pos, DisplaySounds.TROPHY_PLACE);
        // The stamp arrived from the item's components without going through the contents path,
        // so the server runs that path now: the views, TIER and REPLICA refresh at once and the
        // display index listeners hear of the new trophy.
        if (!level.isClientSide() && level.getBlockEntity(pos) instanceof TrophyBlockEntity trophy) {
            // If the block entity is absent or of another type, the instanceof test fails and no
            // refresh happens, so the Bronze replica defaults stay.
            trophy.contentsChanged();
        }
    }
}
