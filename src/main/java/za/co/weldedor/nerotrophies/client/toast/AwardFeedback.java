package za.co.weldedor.nerotrophies.client.toast;

import net.minecraft.client.Minecraft;

import za.co.weldedor.nerolandcore.client.notify.NeroNotifications;
import za.co.weldedor.nerotrophies.client.net.ClientTrophyNet;
import za.co.weldedor.nerotrophies.client.particle.TrophyParticles;
import za.co.weldedor.nerotrophies.network.AwardToastPayload;

/**
 * Client side of the earn moment: listens for {@link AwardToastPayload}, posts the toast and plays
 * the sound and particles.
 */
public final class AwardFeedback {

  /**
   * Set before the hook is registered, so a second init returns early and the award handler is
   * never added twice.
   */
  private static boolean installed;

  private AwardFeedback() {}

  /** Hooks the toast payload. Safe to call more than once. */
  public static void init() {
    if (installed) {
      return;
    }
    installed = true;
    ClientTrophyNet.onAwardToast(AwardFeedback::onAward);
  }

  /** Feeds the particle system. */
  public static void tick() {
    TrophyParticles.tick();
  }

  static void onAward(AwardToastPayload payload) {
    Minecraft mc = Minecraft.getInstance();
    // With no player there is nothing to show or play to; the award is dropped here, not queued
    // for later.
    if (mc.player == null) {
      return;
    }
    NeroNotifications.post(new AwardToast(payload).notification());
    // Kind 0 is a trophy and 1 a collection; any other kind gets the toast only, with no sound or
    // particles.
    switch (payload.kind()) {
      case AwardToastPayload.KIND_TROPHY -> {
        // Trophy: no sound or burst without a tier.
        if (payload.tier() != null) {
          AwardSounds.play(AwardSounds.forTier(payload.tier()));
          TrophyParticles.awardBurst(payload.tier());
        }
      }
      case AwardToastPayload.KIND_COLLECTION -> {
        // Collection.
        AwardSounds.play(AwardSounds.COLLECTION);
        TrophyParticles.collectionBurst();
      }
      default -> {}
    }
  }
}
