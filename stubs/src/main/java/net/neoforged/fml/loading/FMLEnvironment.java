// Stand-in for NeoForge's FMLEnvironment: the side and kind of the running game, set by the loader at start.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

public final class FMLEnvironment {
    private static volatile Dist dist = Dist.DEDICATED_SERVER;
    private static volatile boolean production = true;

    private FMLEnvironment() {
    }

    /** The loader's side: set before any mod is created. */
    public static void setup(Dist side, boolean isProduction) {
        dist = side;
        production = isProduction;
    }

    public static Dist getDist() {
        return dist;
    }

    /** False in a development environment. */
    public static boolean isProduction() {
        return production;
    }
}
