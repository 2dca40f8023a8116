/*
 * Builds six sound events once, when the class loads, each from TrophyIds.id applied to its path.
 * play emits one of them at a block position, on the server side only.
 */
package za.co.weldedor.nerotrophies.block;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;

/** Shared block and book sound events. */
public final class DisplaySounds {
  public static final SoundEvent CABINET_LATCH = event("block.cabinet.latch");
  public static final SoundEvent PEDESTAL_SET = event("block.pedestal.set");
  public static final SoundEvent TROPHY_PLACE = event("block.trophy.place");
  public static final SoundEvent BOOK_OPEN = event("book.open");
  public static final SoundEvent BOOK_PAGE = event("book.page");
  public static final SoundEvent BOOK_RECLAIM = event("book.reclaim");

  private DisplaySounds() {}

  /**
   * A variable-range event, whose hearing distance follows the volume it is played at.
   */
  private static SoundEvent event(String path) {
    return SoundEvent.createVariableRangeEvent(za.co.weldedor.nerotrophies.registry.TrophyIds.id(path));
  }

  /**
   * Calls on the client do nothing. The null player means every nearby player hears it, the one
   * who acted included, at volume 0.8 and pitch 1.0.
   */
  public static void play(Level level, BlockPos pos, SoundEvent sound) {
    if (!level.isClientSide()) {
      level.playSound(null, pos, sound, SoundSource.BLOCKS, 0.8F, 1.0F);
    }
  }
}
