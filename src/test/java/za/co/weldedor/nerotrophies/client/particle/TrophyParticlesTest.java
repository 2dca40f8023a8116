/*
 * Checks the particles the client's per-tick scan spawns for trophy blocks near the player.
 * firstParticles ticks the host until the particle engine holds anything or a tick limit runs out,
 * then reports the count. A replica placed nearby must spawn nothing. A genuine gold trophy spawns
 * a burst, and once that is cleared, a single glint follows later just above the block.
 */
package za.co.weldedor.nerotrophies.client.particle;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.client.Minecraft;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.client.ClientPlay;
import za.co.weldedor.nerotrophies.engine.ClaimService;

/** The particles the client's per-tick scan gives trophies appearing and standing near the player. */
class TrophyParticlesTest {
    private static final BlockPos AT = new BlockPos(0, 64, 3);

    /** Ticks until the engine holds a particle (at most {@code ticks}); how many it holds then. */
    private static int firstParticles(final Host host, final int ticks) {
        final ParticleEngine engine = Minecraft.getInstance().particleEngine;
        // The loop stops at the first tick on which any particle exists, so the count returned is
        // the first batch and not an accumulation over many ticks.
        for (int i = 0; i < ticks && engine.countParticles() == 0; i++) {
            host.tick(1);
        }
        return engine.countParticles();
    }

    @Test
    void aGenuineTrophyArrivingNearbyBurstsAndAGoldOneGlintsNowAndThen() {
        final Host host = ClientPlay.joined();
        try {
            final ParticleEngine engine = Minecraft.getInstance().particleEngine;
            // Token 0 gives a replica stamp. It is placed three blocks to the side so it does not
            // occupy AT, where the genuine trophy goes next.
            ClientPlay.place(host, ClaimService.stamped(TestWorlds.id("wealthy"), 0L), AT.offset(3, 0, 0));
            assertEquals(0, firstParticles(host, 5), "a replica is no news");

            final ItemStack genuine = ClientPlay.claimed(host, TestWorlds.id("wealthy"));
            // Clearing first means the count below is only the genuine trophy's burst, not
            // anything left over from the replica.
            engine.clearParticles();
            ClientPlay.place(host, genuine, AT);
            // Half a gold burst: 9 sparks, 3 glints and a ring above the trophy.
            assertEquals(9 + 3 + 1, firstParticles(host, 5));

            engine.clearParticles();
            // Up to 101 ticks are allowed for the occasional glint, which arrives alone.
            assertEquals(1, firstParticles(host, 101));
            final Vec3 glint = engine.getParticles().get(0).getPos();
            // AT is block (0, 64, 3), so x 0.5 and z 3.5 are its centre; the glint must lie within
            // 0.3 of a point above the block's centre.
            assertTrue(glint.distanceTo(new Vec3(0.5, 64.68, 3.5)) < 0.3, glint.toString());
        } finally {
            host.stop();
        }
    }
}
