package za.co.weldedor.nerotrophies;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.resources.Identifier;

import standin.host.Host;
import za.co.weldedor.nerotrophies.fabric.FabricTrophyNetwork;
import za.co.weldedor.nerotrophies.fabric.network.FabricTrophyClientEvents;

/** Starts the mod on the stand-in host, as the Fabric loader would, on a fresh world folder. */
public final class TestWorlds {
    public static final Path GAME = Path.of("target", "test-game").toAbsolutePath();
    private static boolean booted;

    private TestWorlds() {
    }

    /** A new world with the one player joined. */
    public static Host start() {
        return start(GAME.resolve("worlds").resolve(UUID.randomUUID().toString()));
    }

    /** A server on the given world folder, a new one or one a stopped server left. */
    public static synchronized Host start(final Path world) {
        if (!booted) {
            booted = true;
            Host.boot("fabric", GAME);
            // The client entry point's networking steps, until the host starts that entry point.
            FabricTrophyNetwork.registerClient();
            FabricTrophyClientEvents.register();
        }
        return Host.start(world);
    }

    public static Identifier id(final String path) {
        return Identifier.fromNamespaceAndPath("nerotrophies", path);
    }
}
