/*
 * Runs the shared loader tests with the loader name forge and the expected platform name Forge.
 */
package za.co.weldedor.nerotrophies.forge;

/** The mod started on the stand-in host as Forge starts it: mods.toml, the @Mod constructor, the channel. */
class ForgeHostTest extends LoaderHostTests {
    ForgeHostTest() {
        super("forge", "Forge");
    }
}
