/*
 * Three tests start the mod on the host the way Fabric does. They check the registered content and
 * the bound hooks, a record that must survive a restart on the same world folder, and an
 * advancement award that only reaches the mod through a mixin woven in a separate class loader.
 * The first two use TestWorlds directly. The third reaches the host only by reflection, because
 * its classes come from the woven loader and cannot be cast to this test's own types.
 */
package za.co.weldedor.nerotrophies.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerPlayer;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import standin.host.Launcher;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.engine.EngineHooks;
import za.co.weldedor.nerotrophies.engine.EngineServer;
import za.co.weldedor.nerotrophies.network.ServerClientNotifier;
import za.co.weldedor.nerotrophies.platform.Services;

/** The mod started on the stand-in host as Fabric starts it. */
class FabricHostTest {
    @Test
    void startRegistersTheContentAndBindsTheHooks() {
        final Host host = TestWorlds.start();
        try {
            assertTrue(BuiltInRegistries.BLOCK.containsKey(TestWorlds.id("trophy_cabinet")));
            assertTrue(BuiltInRegistries.ITEM.containsKey(TestWorlds.id("trophy_book")));
            assertTrue(BuiltInRegistries.BLOCK_ENTITY_TYPE.containsKey(TestWorlds.id("trophy_cabinet")));
            assertTrue(BuiltInRegistries.MENU.keySet().stream().anyMatch(id -> id.getNamespace().equals("nerotrophies")));
            assertTrue(BuiltInRegistries.PARTICLE_TYPE.keySet().stream().anyMatch(id -> id.getNamespace().equals("nerotrophies")));
            assertTrue(BuiltInRegistries.DATA_COMPONENT_TYPE.containsKey(TestWorlds.id("trophy")));
            assertEquals("Fabric", Services.PLATFORM.getPlatformName());
            assertTrue(EngineHooks.client() instanceof ServerClientNotifier);
            // Starting also writes the mod's config file into the game folder's config directory.
            assertTrue(Files.isRegularFile(TestWorlds.GAME.resolve("config").resolve("nerotrophies.json")));
        } finally {
            host.stop();
        }
    }

    @Test
    void aRestartOnTheSameWorldKeepsTheRecord() {
        // A random folder name gives the test its own world, so no record from another test leaks
        // in.
        final Path world = TestWorlds.GAME.resolve("worlds").resolve(UUID.randomUUID().toString());
        final Host first = TestWorlds.start(world);
        first.run("/nerotrophies award Dev nerotrophies:wealthy");
        // The first host stops before the second starts on the same folder, so the award can only
        // come back from what was saved at stop.
        first.stop();

        final Host second = TestWorlds.start(world);
        try {
            // Messages sent on join are cleared first, so only the list command's two lines
            // remain.
            second.player().getMessages().clear();
            second.run("/nerotrophies list");
            assertEquals(List.of("Trophies: 1 of 10", "[Gold] Wealthy"),
                    second.player().getMessages().stream().map(m -> m.text().getString()).toList());
        } finally {
            second.stop();
        }
    }

    @Test
    void anAdvancementCompletedOnTheServerAwardsItsTrophyThroughTheWovenMixin() throws Exception {
        final ClassLoader woven = Launcher.wovenLoader();
        final Class<?> hostClass = Class.forName("standin.host.Host", true, woven);
        // boot takes the loader name and the game folder and must come before start; both calls go
        // to the Host class loaded by the woven loader, not the test's own.
        hostClass.getMethod("boot", String.class, Path.class).invoke(null, "fabric", TestWorlds.GAME);
        final Object host = hostClass.getMethod("start", Path.class)
                .invoke(null, TestWorlds.GAME.resolve("worlds").resolve(UUID.randomUUID().toString()));
        final Method run = hostClass.getMethod("run", String.class);
        try {
            // Ticking past EngineServer.LOGIN_DELAY_TICKS gets past the join's retroactive pass
            // before the grant. The later tick then gives the server time to handle the grant
            // before the list is read.
            hostClass.getMethod("tick", int.class).invoke(host, EngineServer.LOGIN_DELAY_TICKS + 1);
            run.invoke(host, "/advancement grant Dev only minecraft:story/mine_diamond");
            hostClass.getMethod("tick", int.class).invoke(host, 1);
            final Object player = hostClass.getMethod("player").invoke(host);
            final List<?> messages = (List<?>) player.getClass().getMethod("getMessages").invoke(player);
            messages.clear();
            run.invoke(host, "/nerotrophies list");

            // Index 1 is the first trophy line after the count header, the same shape the restart
            // test checks: "Trophies: n of 10", then one line per trophy.
            final Object entry = messages.get(1);
            final Object text = entry.getClass().getMethod("text").invoke(entry);
            assertEquals("[Bronze] Diamonds!", text.getClass().getMethod("getString").invoke(text));
            // The player's class is not the test loader's ServerPlayer, which shows the whole run
            // happened inside the woven loader.
            assertTrue(player.getClass() != ServerPlayer.class);
        } finally {
            hostClass.getMethod("stop").invoke(host);
        }
    }
}
