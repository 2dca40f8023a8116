// Stand-in for Forge's FMLEnvironment: the side and kind of the running game, set by the loader at start.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

/**
 * Both fields are plain mutable statics in this stub, unlike Forge, where they are final and set
 * from FMLLoader.
 */
public final class FMLEnvironment {
    /** The side this process runs; the host sets it before it creates any mod. */
    public static Dist dist = Dist.DEDICATED_SERVER;
    /** False in a development environment. */
    public static boolean production = true;

    private FMLEnvironment() {
    }
}
