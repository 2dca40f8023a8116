/*
 * Runs every test inherited from LoaderHostTests, set up only by the strings "neoforge" and
 * "NeoForge" handed to its constructor.
 */
package za.co.weldedor.nerotrophies.neoforge;

import za.co.weldedor.nerotrophies.forge.LoaderHostTests;

/**
 * The mod started on the stand-in host as NeoForge starts it: neoforge.mods.toml, the @Mod
 * constructor, the payload registrar.
 */
class NeoForgeHostTest extends LoaderHostTests {
    NeoForgeHostTest() {
        super("neoforge", "NeoForge");
    }
}
