/*
 * Test helpers that boot the Host with the mod and start servers on world folders under
 * target/test-game. Each new world gets its own random UUID folder, so tests never share saved
 * state. joined() ticks until the client copy of the player's trophy record arrives. award()
 * grants a trophy through TrophyApi and reads back the token that TrophyState stored for it.
 */
package za.co.weldedor.nerotrophies;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

import standin.host.Host;
import za.co.weldedor.nerolandcore.trophy.AwardSource;
import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerotrophies.client.net.ClientTrophyRecord;
import za.co.weldedor.nerotrophies.data.TrophyState;

/** Starts the mod on the stand-in host, as the Fabric loader would, on a fresh world folder. */
public final class TestWorlds {
    public static final Path GAME = Path.of("target", "test-game").toAbsolutePath();

    private TestWorlds() {
    }

    /** A new world with the one player joined. */
    public static Host start() {
        return start(GAME.resolve("worlds").resolve(UUID.randomUUID().toString()));
    }

    /** A new world whose client holds the player's record (the join's pass sends it). */
    public static Host joined() {
        final Host host = start();
        // The join's pass keeps to a wall-clock budget per tick, so a cold JVM may need more ticks.
        for (int i = 0; i < 400 && ClientTrophyRecord.current() == null; i++) {
            host.tick(1);
        }
        // The loop above gives up after at most 400 single ticks, and this assertion then fails
        // the test instead of waiting forever.
        assertNotNull(ClientTrophyRecord.current(), "no record reached the client");
        return host;
    }

    /** The last message the player was sent, which is on the action bar. */
    public static String actionBar(final ServerPlayer player) {
        final var messages = player.getMessages();
        // Throws IndexOutOfBoundsException when the player has been sent no messages.
        final var last = messages.get(messages.size() - 1);
        assertTrue(last.actionBar());
        return last.text().getString();
    }

    /** Awards {@code trophy} to the player by command and gives back its token. */
    public static long award(final Host host, final ServerPlayer player, final Identifier trophy) {
        TrophyApi.award(host.server(), player.getUUID(), trophy, AwardSource.COMMAND);
        // Both orElseThrow calls fail the test if the award left no record for the player or no
        // earned entry for the trophy.
        return TrophyState.get(host.server()).record(player.getUUID()).orElseThrow().earned(trophy).orElseThrow()
                .token();
    }

    /** A server on the given world folder, a new one or one a stopped server left. */
    public static Host start(final Path world) {
        // boot runs before every start, always on the same game folder.
        Host.boot("fabric", GAME);
        return Host.start(world);
    }

    public static Identifier id(final String path) {
        return Identifier.fromNamespaceAndPath("nerotrophies", path);
    }
}
