/*
 * Creates the five award sound events from mod identifiers, maps a trophy tier to its event, and
 * plays an event through the client's sound manager as a UI sound at full volume and normal pitch.
 */
package za.co.weldedor.nerotrophies.client.toast;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.sounds.SoundEvent;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.registry.TrophyIds;

/** The award sound events and their play helper. */
public final class AwardSounds {

  public static final SoundEvent BRONZE = event("award.bronze");
  public static final SoundEvent SILVER = event("award.silver");
  public static final SoundEvent GOLD = event("award.gold");
  public static final SoundEvent NERO = event("award.nero");
  public static final SoundEvent COLLECTION = event("award.collection");

  private AwardSounds() {}

  private static SoundEvent event(String path) {
    return SoundEvent.createVariableRangeEvent(TrophyIds.id(path));
  }

  /** The sound for a trophy at a tier. A {@code null} tier falls back to bronze. */
  public static SoundEvent forTier(@Nullable TrophyTier tier) {
    if (tier == null) {
      return BRONZE;
    }
    // The switch has no default, so it must cover every tier; adding a tier to the enum stops this
    // compiling until it is mapped here.
    return switch (tier) {
      case BRONZE -> BRONZE;
      case SILVER -> SILVER;
      case GOLD -> GOLD;
      case NERO -> NERO;
    };
  }

  public static void play(SoundEvent sound) {
    // forUI builds a non-positional sound, so playback does not depend on where the player stands.
    Minecraft.getInstance().getSoundManager().play(SimpleSoundInstance.forUI(sound, 1.0F, 1.0F));
  }
}
