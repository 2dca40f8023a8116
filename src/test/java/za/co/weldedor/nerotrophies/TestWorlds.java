package za.co.weldedor.nerotrophies;

import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.resources.Identifier;

import standin.host.Host;

/** Starts the mod on the stand-in host, as the Fabric loader would, on a fresh world folder. */
public final class TestWorlds {
    public static final Path GAME = Path.of("target", "test-game").toAbsolutePath();

    private TestWorlds() {
    }

    /** A new world with the one player joined. */
    public static Host start() {
        return start(GAME.resolve("worlds").resolve(UUID.randomUUID().toString()));
    }

    /** A server on the given world folder, a new one or one a stopped server left. */
    public static Host start(final Path world) {
        Host.boot("fabric", GAME);
        return Host.start(world);
    }

    public static Identifier id(final String path) {
        return Identifier.fromNamespaceAndPath("nerotrophies", path);
    }
}
