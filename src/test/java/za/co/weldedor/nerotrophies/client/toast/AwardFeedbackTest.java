/*
 * Checks what the client does when the server reports an award. For a trophy and for a collection
 * completion it checks the toast text, the sounds played and the particle burst. It also checks
 * the single quiet catch-up toast for progress made before the client had its record. The award
 * helper clears the sound log and the particles first, so each check sees only that award's
 * effects.
 */
package za.co.weldedor.nerotrophies.client.toast;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerolandcore.client.notify.NeroNotifications;
import za.co.weldedor.nerolandcore.trophy.AwardSource;
import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.client.ClientPlay;
import za.co.weldedor.nerotrophies.client.net.ClientTrophyRecord;

/** What the client shows, plays and sprays when the server tells it of an award. */
class AwardFeedbackTest {
    /** Awards live and returns the sounds the client played for it. */
    private static List<Identifier> award(final Host host, final String trophy) {
        final Minecraft mc = Minecraft.getInstance();
        mc.getSoundManager().clearPlayed();
        mc.particleEngine.clearParticles();
        TrophyApi.award(host.server(), host.player().getUUID(), TestWorlds.id(trophy), AwardSource.LIVE);
        host.tick(1);
        // Awarding with the LIVE source and ticking once lets the client react, and the sounds
        // come back as identifiers.
        return mc.getSoundManager().played().stream().map(SoundInstance::getIdentifier).toList();
    }

    @Test
    void aTrophyAndACollectionPostTheirToastsPlayTheirSoundsAndBurst() {
        final Host host = ClientPlay.joined();
        try {
            final Minecraft mc = Minecraft.getInstance();
            assertEquals(List.of(TestWorlds.id("award.gold")), award(host, "wealthy"));
            assertEquals(18 + 6 + 1, mc.particleEngine.countParticles());
            List<String> hud = ClientPlay.strings(host);
            assertTrue(hud.get(0).startsWith("Gold trophy") && hud.get(1).equals("Wealthy"), hud.toString());

            award(host, "stone_mason");
            // stone_cutter finishes Builder after stone_mason, so its award plays the silver sound
            // and then the collection sound.
            assertEquals(List.of(TestWorlds.id("award.silver"), TestWorlds.id("award.collection")),
                    award(host, "stone_cutter"));
            // The count covers only the stone_cutter award, because the helper cleared the
            // particles before it. It includes the collection's burst.
            assertEquals(12 + 2 + 10 + 8 + 1, mc.particleEngine.countParticles());
            hud = ClientPlay.strings(host);
            // The stand-in font is wider than the game's, so long first lines end in an ellipsis.
            assertTrue(hud.get(6).startsWith("Collection comp") && hud.get(7).equals("Builder"), hud.toString());
        } finally {
            host.stop();
        }
    }

    @Test
    void progressMadeBeforeTheJoinIsSummedUpInOneQuietToast() {
        // Notifications are cleared before the server starts, so no toast from an earlier test is
        // still on the HUD where the two-line check below would count it.
        NeroNotifications.clear();
        final Host host = TestWorlds.start();
        try {
            Minecraft.getInstance().getSoundManager().clearPlayed();
            host.run("/advancement grant Dev only minecraft:story/mine_diamond");
            // The advancement is granted before the client has its record. The loop ticks until
            // the record arrives, up to 400 ticks, and one more tick then draws the toast.
            for (int i = 0; i < 400 && ClientTrophyRecord.current() == null; i++) {
                host.tick(1);
            }
            host.tick(1);
            final List<String> hud = ClientPlay.strings(host);
            assertTrue(hud.size() == 2 && hud.get(0).startsWith("Caught up: 1 tro"), hud.toString());
            // The catch-up toast plays no sound.
            assertTrue(Minecraft.getInstance().getSoundManager().played().isEmpty());
        } finally {
            host.stop();
        }
    }
}
