/*
 * Cabinet form of DisplayBlock, backed by CabinetBlockEntity. Its block state adds a glow level,
 * left and right connection flags and a trim style to the inherited facing. An empty-hand use
 * opens the cabinet menu on the server. Placement refreshes this cabinet's row and then the
 * cabinets around it. Removal refreshes only the surroundings, through the afterRemoved hook that
 * DisplayBlock calls after its neighbour updates.
 */
package za.co.weldedor.nerotrophies.block;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.registry.BlockCodecs;
import za.co.weldedor.nerotrophies.blockentity.CabinetBlockEntity;
import za.co.weldedor.nerotrophies.blockentity.DisplayBlockEntity;
import za.co.weldedor.nerotrophies.menu.CabinetMenu;
import za.co.weldedor.nerotrophies.menu.MenuOpener;
import za.co.weldedor.nerotrophies.registry.ModBlockEntities;

/**
 * The trophy cabinet block: an empty-hand use opens the cabinet menu. The {@code left}/{@code right}
 * row connections are refreshed around the block whenever it is placed or removed.
 */
public class TrophyCabinetBlock extends DisplayBlock {
  /**
   * Built from the constructor and returned by codec().
   */
  public static final MapCodec<TrophyCabinetBlock> CODEC = BlockCodecs.simple(TrophyCabinetBlock::new);

  public TrophyCabinetBlock(BlockBehaviour.Properties properties) {
    super(properties);
  }

  @Override
  protected MapCodec<? extends BaseEntityBlock> codec() {
    return CODEC;
  }

  @Override
  protected BlockState defaults(BlockState state) {
    // Builds on the FACING default from the parent: glow 0, no connection on either side, PLATE
    // trim. Each property set here must also be added in createBlockStateDefinition, because
    // setValue throws for a property the state lacks.
    return super.defaults(state).setValue(DisplayProps.GLOW, 0)
        .setValue(DisplayProps.LEFT, false).setValue(DisplayProps.RIGHT, false)
        .setValue(DisplayProps.TRIM, TrimStyle.PLATE);
  }

  @Override
  protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
    // The parent adds FACING first; the cabinet's own properties follow.
    super.createBlockStateDefinition(builder);
    builder.add(DisplayProps.GLOW, DisplayProps.LEFT, DisplayProps.RIGHT, DisplayProps.TRIM);
  }

  @Override
  protected BlockEntityType<? extends DisplayBlockEntity> displayType() {
    // getTicker in DisplayBlock compares against this type to attach the server tick.
    return ModBlockEntities.TROPHY_CABINET.get();
  }

  @Override
  public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
    return new CabinetBlockEntity(pos, state);
  }

  @Override
  protected DisplayBlock.Use useEmpty(BlockState state, Level level, BlockPos pos, Player player) {
    // The menu opens only on the server and for a ServerPlayer whose block entity here is a
    // cabinet. SUCCESS is returned in every case, so the click is used up on both sides even if no
    // menu opens.
    if (!level.isClientSide() && player instanceof ServerPlayer server
        && level.getBlockEntity(pos) instanceof CabinetBlockEntity cabinet) {
      MenuOpener.open(server, CabinetMenu.provider(cabinet));
    }
    return DisplayBlock.Use.SUCCESS;
  }

  @Override
  public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity by,
      net.minecraft.world.item.ItemStack stack) {
    // Runs the parent's placement handling first. Client levels and positions without a cabinet
    // entity skip the refresh.
    super.setPlacedBy(level, pos, state, by, stack);
    if (level instanceof ServerLevel server && level.getBlockEntity(pos) instanceof CabinetBlockEntity cabinet) {
      // Refresh this cabinet's row, then the rows of the cabinets around it.
      cabinet.refreshRow();
      CabinetBlockEntity.refreshAround(server, pos);
    }
  }

  /** Removals refresh the surrounding rows too. */
  @Override
  protected void afterRemoved(ServerLevel level, BlockPos pos, BlockState oldState) {
    // The cabinet here is already gone, so only the neighbours' rows are refreshed, after the
    // parent has sent its neighbour updates.
    CabinetBlockEntity.refreshAround(level, pos);
  }
}
