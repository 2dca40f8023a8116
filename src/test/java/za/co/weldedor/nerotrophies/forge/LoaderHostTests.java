/*
 * Holds the tests shared by Forge-style loaders; a subclass passes only the loader name to boot
 * and the platform name that Services must report. Each test starts its own IsolatedHost, names
 * classes as strings and reaches everything by reflection, then stops the host in finally. The
 * first test checks registrations and client content. The second follows an award from the console
 * to the client's record and a claim back into the server inventory. It then checks that the
 * client holds no record once the host has stopped.
 */
package za.co.weldedor.nerotrophies.forge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import za.co.weldedor.nerotrophies.engine.EngineServer;

/**
 * The mod started on the stand-in host as a Forge-style loader starts it, in that loader's own class
 * loader: {@link ForgeHostTest} and {@code neoforge.NeoForgeHostTest} name the loader.
 */
public abstract class LoaderHostTests {
    /**
     * Named as a string so it is loaded by the isolated loader. Its current method returns null
     * before the client holds a record and again after the host stops.
     */
    private static final String RECORD = "za.co.weldedor.nerotrophies.client.net.ClientTrophyRecord";

    private final String loader;
    private final String platform;

    protected LoaderHostTests(final String loader, final String platform) {
        this.loader = loader;
        this.platform = platform;
    }

    /** The registries filled through the mod bus, the platform found, the client content given. */
    @Test
    void startRegistersTheContentOnTheModBusAndTheClientContentThroughItsEvents() throws Exception {
        final IsolatedHost host = IsolatedHost.start(loader);
        try {
            assertStarted(host);
        } finally {
            host.host("stop");
        }
    }

    /**
     * The award command's toast and record change reach the client; the client's claim comes back
     * as the trophy item and a record change; leaving clears the client's record.
     */
    @Test
    void anAwardFromTheConsoleReachesTheClientAndAClaimComesBack() throws Exception {
        final IsolatedHost host = IsolatedHost.start(loader);
        try {
            assertAwardAndClaimTravel(host);
        } finally {
            host.host("stop");
        }
        assertNull(host.callStatic(RECORD, "current"));
    }

    private void assertStarted(final IsolatedHost host) throws Exception {
        final Object info = host.field("za.co.weldedor.nerotrophies.platform.Services", "PLATFORM");
        assertEquals(platform, host.call(info, "getPlatformName"));
        final Object cabinet = host.registered("ModBlocks", "TROPHY_CABINET");
        final Object blocks = host.field("net.minecraft.core.registries.BuiltInRegistries", "BLOCK");
        // The block read from BuiltInRegistries by its id must be the very instance the mod's
        // holder returns.
        assertSame(cabinet, host.call(blocks, "getValue", host.id("trophy_cabinet")));

        final Object mc = host.callStatic("net.minecraft.client.Minecraft", "getInstance");
        final Map<?, ?> renderers = (Map<?, ?>) host.callStatic(
                "net.minecraft.client.renderer.blockentity.BlockEntityRenderers", "providers");
        // Five providers, as many as the display block entity types the Fabric test lists.
        assertEquals(5, renderers.size());
        assertTrue(renderers.containsKey(host.registered("ModBlockEntities", "TROPHY")));
        assertTrue(((Map<?, ?>) host.call(host.call(mc, "getBlockColors"), "registered")).containsKey(cabinet));
        final Object spark = host.registered("ModParticles", "TROPHY_SPARK");
        // hasProvider shows that the spark particle type was given a client provider through the
        // loader's events.
        assertTrue((Boolean) host.call(host.field(mc, "particleEngine"), "hasProvider", spark));
        final Object keys = host.callStatic("za.co.weldedor.nerotrophies.client.screen.TrophyKeys", "all");
        final Object[] mappings = (Object[]) host.field(host.field(mc, "options"), "keyMappings");
        // containsAll allows other mappings, but every key TrophyKeys.all lists must be among the
        // options' key mappings.
        assertTrue(Arrays.asList(mappings).containsAll((List<?>) keys));
        final Object title = host.callStatic("net.minecraft.network.chat.Component", "literal", "Wall cabinet");
        // The boxed 7 matches the primitive int parameter through fits, and the create call has
        // the same form as in the Fabric test.
        final Object screen = host.callStatic("net.minecraft.client.gui.screens.MenuScreens", "create",
                host.registered("ModMenuTypes", "WALL_CABINET"), mc, 7, title);
        assertEquals("TrophyCabinetScreen", screen.getClass().getSimpleName());
    }

    private static void assertAwardAndClaimTravel(final IsolatedHost host) throws Exception {
        // Past the login delay the join's pass can begin. The loop below then waits, for up to 200
        // more ticks, until the client holds a record.
        host.host("tick", EngineServer.LOGIN_DELAY_TICKS + 1);
        // The pass keeps to a wall-clock budget per tick, so a cold JVM may need a few ticks more.
        for (int i = 0; i < 200 && host.callStatic(RECORD, "current") == null; i++) {
            host.host("tick", 1);
        }
        final Object wealthy = host.id("wealthy");
        // The entry starts out not earned, so the check after the command sees a real change.
        assertFalse((Boolean) host.call(entry(host, wealthy), "earned"));

        // The command returns 1 on success. No tick comes between it and the next read, so the
        // change has already reached the client's record by the time run returns.
        assertEquals(1, host.host("run", "/nerotrophies award Dev nerotrophies:wealthy"));
        assertTrue((Boolean) host.call(entry(host, wealthy), "earned"));
        final List<?> shown = (List<?>) host.callStatic(
                "za.co.weldedor.nerolandcore.client.notify.NeroNotifications", "shown");
        // The newest notification shown must belong to nerotrophies, which shows that the award
        // toast was displayed.
        assertEquals("nerotrophies", host.call(host.call(shown.get(shown.size() - 1), "notification"), "ownerId"));

        // The claim is sent from the client side. One tick then lets the server handle it, and the
        // claimed flag comes back to the client's record.
        host.callStatic("za.co.weldedor.nerotrophies.client.net.ClientTrophyNet", "claim", wealthy);
        host.host("tick", 1);
        assertTrue((Boolean) host.call(entry(host, wealthy), "claimed"));
        final Object stack = host.call(host.call(host.host("player"), "getInventory"), "getItem", 0);
        // Dev's inventory is fresh, so the claimed trophy item is expected in slot 0.
        assertSame(host.registered("ModItems", "TROPHY"), host.call(stack, "getItem"));
    }

    /** The client's copy of the record's entry for {@code trophy}. */
    private static Object entry(final IsolatedHost host, final Object trophy) throws Exception {
        return host.call(host.callStatic(RECORD, "current"), "entry", trophy);
    }
}
