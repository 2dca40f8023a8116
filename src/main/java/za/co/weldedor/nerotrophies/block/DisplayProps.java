/*
 * Collects the block-state property constants that the display blocks add to their state
 * definitions, so every block reads and writes the same keys and value ranges. GLOW's range of 0
 * to 15 matches the game's light levels, and the class cannot be instantiated.
 */
package za.co.weldedor.nerotrophies.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

import za.co.weldedor.nerolandcore.trophy.TrophyTier;

/**
 * Block-state properties shared by the display blocks. The names are the keys written in saved
 * block states and blockstate files, so renaming one orphans existing states.
 */
public final class DisplayProps {
  /**
   * Horizontal only: the shape maps of the plaque and wall cabinet hold just the four horizontal
   * facings.
   */
  public static final EnumProperty<Direction> FACING = BlockStateProperties.HORIZONTAL_FACING;

  /**
   * The spotlight's facing: DOWN hangs it from a ceiling, a horizontal facing mounts it on that
   * wall. DOWN comes first, so it is the first state of the spotlight.
   */
  public static final EnumProperty<Direction> SPOT_FACING = EnumProperty.create("facing", Direction.class,
      Direction.DOWN, Direction.NORTH, Direction.EAST, Direction.SOUTH, Direction.WEST);

  /** Light level from an emissive finish; 0 without one. */
  public static final IntegerProperty GLOW = IntegerProperty.create("glow", 0, 15);

  /** Cabinet connections: a pool neighbour on the left or right. */
  public static final BooleanProperty LEFT = BooleanProperty.create("left");
  /**
   * RIGHT mirrors LEFT, so a cabinet's state records each side's connection on its own, giving
   * four combinations.
   */
  public static final BooleanProperty RIGHT = BooleanProperty.create("right");

  /** The cabinet's trim silhouette. */
  public static final EnumProperty<TrimStyle> TRIM = EnumProperty.create("trim", TrimStyle.class);

  /** The mounted trophy's tier. */
  public static final EnumProperty<TrophyTier> TIER = EnumProperty.create("tier", TrophyTier.class);

  /** Whether the mounted trophy shows as a replica. */
  public static final BooleanProperty REPLICA = BooleanProperty.create("replica");

  /**
   * The private constructor keeps the class a holder of constants only.
   */
  private DisplayProps() {}
}
