// Stand-in for Forge's FMLPaths: the game folder and the config folder inside it.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Only the game and config folders exist here; the FMLPaths of Forge also has the mods folder and
 * others.
 */
public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private final String relative;
    private Path absolute;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /** The loader's side: every path under this game folder; the folders are made. */
    public static void loadAbsolutePaths(Path gameDir) {
        for (FMLPaths path : values()) {
            path.absolute = gameDir.toAbsolutePath().resolve(path.relative).normalize();
            try {
                Files.createDirectories(path.absolute);
            } catch (IOException e) {
                throw new UncheckedIOException("cannot create " + path.absolute, e);
            }
        }
    }

    public Path get() {
        if (absolute == null) {
            throw new IllegalStateException("FMLPaths are not set up yet");
        }
        return absolute;
    }
}
