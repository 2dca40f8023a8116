package za.co.weldedor.nerotrophies.platform;

import java.nio.file.Path;
import java.util.List;

/**
 * Answers environment questions the loader-neutral code cannot answer on its own: which loader is
 * running, whether it is a development environment, which side is active, the mod's version, and
 * optional-mod detection.
 */
public interface PlatformInfo {

    /** Human-readable name of the active mod loader. */
    String getPlatformName();

    /** {@code true} when running in a development environment rather than a packaged release. */
    boolean isDevelopmentEnvironment();

    /** {@code true} when running on the client. */
    boolean isClient();

    /** The running version of this mod. */
    String getModVersion();

    /**
     * @return {@code true} when the given mod id is loaded
     */
    boolean isModLoaded(String modId);

    /** The ids of all mods currently loaded. */
    List<String> getLoadedModIds();

    /** The instance's configuration directory. */
    Path getConfigDir();
}
