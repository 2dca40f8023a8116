package za.co.weldedor.nerotrophies.link;

import java.util.List;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.link.LinkEvent;
import za.co.weldedor.nerolandcore.link.LinkModuleInfo;
import za.co.weldedor.nerolandcore.link.NeroLinkRegistry;
import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinitions;
import za.co.weldedor.nerolandcore.trophy.TrophyEvents;
import za.co.weldedor.nerotrophies.data.TrophyState;
import za.co.weldedor.nerotrophies.engine.EngineHooks;
import za.co.weldedor.nerotrophies.engine.EngineServer;
import za.co.weldedor.nerotrophies.network.RecordBuilder;
import za.co.weldedor.nerotrophies.platform.Services;

/**
 * Wiring of the Nero Link integration: NeroTrophies registers a snapshot provider and
 * publishes award events; it hosts no actions.
 */
public final class TrophyLinkModule {

    /** The module id. */
    public static final String MODULE_ID = "nerotrophies";
    /** The snapshot dataset version. */
    public static final int SCHEMA_VERSION = 1;
    public static final String SECTION_TROPHIES = "trophies";
    public static final String SECTION_COLLECTIONS = "collections";
    public static final String SECTION_SUMMARY = "summary";
    /** Hosted sections. */
    public static final List<String> SECTIONS =
            List.of(SECTION_TROPHIES, SECTION_COLLECTIONS, SECTION_SUMMARY);
    /** Hosted actions: none. */
    public static final List<String> ACTIONS = List.of();

    /**
     * One shared publisher serves every subscription. Its state methods are synchronized on this
     * instance.
     */
    private static final TrophyLinkEvents EVENTS = new TrophyLinkEvents();

    private TrophyLinkModule() {
    }

    /**
     * Register the provider + the award-event subscriptions. A failed registration disables
     * the module quietly.
     */
    public static void init() {
        try {
            // The provider is registered before the event subscriptions. A failure in a later step
            // leaves the earlier steps in place.
            LinkModuleInfo info = new LinkModuleInfo(
                    MODULE_ID, modVersion(), SCHEMA_VERSION, SECTIONS, ACTIONS);
            NeroLinkRegistry.registerSnapshotProvider(
                    new TrophyLinkSnapshots(TrophyLinkModule::view), info);

            // ---- outbound events (every handler is env-null-safe) ----
            TrophyEvents.onAwarded(event -> EVENTS.onAwarded(env(), event));
            TrophyEvents.onCollectionCompleted(event -> EVENTS.onCollectionCompleted(env(), event));
            // Erasing a player's record also drops the publisher's state for them.
            TrophyEvents.onRecordErased(event -> EVENTS.forget(event.player()));
        } catch (RuntimeException | LinkageError ignored) {
            // Link must never break the host server; a failed registration is an absent module.
        }
    }

    /** The event handlers. */
    public static TrophyLinkEvents events() {
        return EVENTS;
    }

    /**
     * The per-request world view, or {@code null} when no server is running. The progress
     * source reports trigger progress for an online player and is empty otherwise.
     */
    @Nullable
    private static TrophyLinkSnapshots.View view() {
        MinecraftServer server = EngineServer.current();
        // With no server the provider answers UNAVAILABLE for every section.
        if (server == null) {
            return null;
        }
        return new TrophyLinkSnapshots.View() {
            @Override
            public TrophyState state() {
                // Each call fetches afresh. snapshot() calls state() and definitions() once per
                // request, so one response is built from one state and one definitions snapshot.
                return TrophyState.get(server);
            }

            @Override
            public TrophyDefinitions.Snapshot definitions() {
                return TrophyApi.definitions(server);
            }

            @Override
            public RecordBuilder.ProgressSource progress(UUID player) {
                // The player is looked up per request. An offline player gets NONE, and the
                // trophies view then carries no progress bars.
                ServerPlayer online = server.getPlayerList().getPlayer(player);
                return online == null
                        ? RecordBuilder.ProgressSource.NONE
                        : (TrophyDefinition d) -> EngineHooks.triggers().progress(online, d);
            }

            @Override
            public LinkText text() {
                return LinkText.SERVER;
            }

            @Override
            public long nowMillis() {
                // Wall-clock time, so it may jump backwards; the rate limiter tolerates that.
                return System.currentTimeMillis();
            }
        };
    }

    /** The per-event environment for the outbound publisher, or {@code null} when not ready. */
    @Nullable
    private static TrophyLinkEvents.Env env() {
        MinecraftServer server = EngineServer.current();
        if (server == null) {
            return null;
        }
        return new TrophyLinkEvents.Env() {
            @Override
            public long nowMillis() {
                return System.currentTimeMillis();
            }

            @Override
            public long tick() {
                // Awards and completions raised in the same server tick share this value, which is
                // what pairs them.
                return server.getTickCount();
            }

            @Override
            public TrophyDefinitions.Snapshot definitions() {
                return TrophyApi.definitions(server);
            }

            @Override
            public LinkText text() {
                return LinkText.SERVER;
            }

            @Override
            public void publish(LinkEvent event) {
                NeroLinkRegistry.eventBus().publish(event);
            }
        };
    }

    /** The loader's version string, or {@code unknown}. */
    private static String modVersion() {
        try {
            String version = Services.PLATFORM.getModVersion();
            // A blank version string is reported as "unknown" as well.
            return version == null || version.isBlank() ? "unknown" : version;
        } catch (RuntimeException | LinkageError ignored) {
            return "unknown";
        }
    }
}
