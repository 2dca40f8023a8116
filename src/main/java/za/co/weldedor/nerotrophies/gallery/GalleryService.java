package za.co.weldedor.nerotrophies.gallery;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;

import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinition;
import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.NeroTrophiesCommon;
import za.co.weldedor.nerotrophies.engine.ClientNotifier;
import za.co.weldedor.nerotrophies.engine.EngineHooks;
import za.co.weldedor.nerotrophies.registry.TrophyIds;

/// Server-side ownership of the gallery: the snapshot store, at most one
/// running job, and the standing-plate scan. One instance per server.
final class GalleryService {

    /// Operation budget for one job step.
    static final int OPS_PER_TICK = 1024;
    /// Wall-clock budget for one job step.
    static final long NANOS_PER_TICK = 4_000_000L;
    /// How many headlines the summary demo shows.
    static final int DEMO_SUMMARY_COUNT = 3;

    /**
     * Weak keys let an entry go once its server is unreachable. The service holds the server only
     * weakly, so its own entry does not pin the key.
     */
    private static final Map<MinecraftServer, GalleryService> SERVICES =
            Collections.synchronizedMap(new WeakHashMap<>());

    private final WeakReference<MinecraftServer> server;
    private GalleryStore store;
    private GalleryJob job;
    private ServerLevel jobLevel;
    /// Who started the job, for the done message; null sends none.
    private UUID requester;
    private Map<BlockPos, GalleryPiece.Demo> plates;
    private ResourceKey<Level> platesLevel;
    /// Players standing on a demo plate at the last scan: fire on step,
    /// arm again on leave.
    private final Map<UUID, BlockPos> standing = new HashMap<>();

    private boolean failedOnce;

    private GalleryService(MinecraftServer server) {
        this.server = new WeakReference<>(server);
    }

    static GalleryService attach(MinecraftServer server) {
        // Returns the service already attached to this server, so every caller shares one store,
        // job and plate scan.
        GalleryService existing = SERVICES.get(server);
        if (existing != null) {
            return existing;
        }
        GalleryService service = new GalleryService(server);
        SERVICES.put(server, service);
        return service;
    }

    GalleryStore store() {
        MinecraftServer s = server.get();
        // The store is loaded on first use. If the server is gone it stays null.
        if (store == null && s != null) {
            store = GalleryStore.get(s);
        }
        return store;
    }

    boolean busy() {
        return job != null;
    }

    /// Starts a job on the given level; the plate map is reloaded from
    /// the store afterwards.
    void start(GalleryJob job, ServerLevel level, UUID requester) {
        this.job = job;
        this.jobLevel = level;
        this.requester = requester;
        // The plate map is not read while a job runs. It is reloaded after the job ends, once
        // plates is null again.
        this.plates = null;
    }

    /// Never throws into the caller: a failure stops the job, is logged
    /// and told to the requester.
    void tick() {
        MinecraftServer s = server.get();
        if (s == null) {
            return;
        }
        try {
            if (job != null) {
                runJob(s);
            }
            plates(s);
        } catch (RuntimeException e) {
            // Drop the job and the plate map so neither can wedge later
            // ticks.
            job = null;
            plates = Map.of();
            // The warning is logged once per service, while every failure is still logged at debug
            // and told to the requester.
            if (!failedOnce) {
                failedOnce = true;
                NeroTrophiesCommon.LOGGER.warn(
                        "[NeroTrophies] gallery job failed; stopped ({})", e.getClass().getName());
            }
            // Full diagnostic detail only at debug.
            NeroTrophiesCommon.LOGGER.debug("[NeroTrophies] gallery job failure", e);
            tell(s, "nerotrophies.gallery.failed");
        }
    }

    private void runJob(MinecraftServer s) {
        GalleryJob current = job;
        // One step is bounded by 1024 operations and 4 ms (4,000,000 ns) of wall clock.
        boolean captured = current.step(
                new GalleryLevel(jobLevel), OPS_PER_TICK, NANOS_PER_TICK, System::nanoTime);
        if (captured) {
            // The step captured new prior state: persist the snapshot.
            store().set(current.snapshot());
        }
        // Finishing is checked separately from the step's result.
        if (current.done()) {
            job = null;
            plates = null;
            if (current.kind() == GalleryJob.Kind.CLEAR) {
                // A clear drops the stored snapshot and forgets who was standing on plates.
                store().clear();
                standing.clear();
                tell(s, "nerotrophies.gallery.cleared");
            } else {
                tell(s, "nerotrophies.gallery.built");
            }
            // Cleared only after the message, so tell can still reach the requester.
            requester = null;
        }
    }

    private void tell(MinecraftServer s, String key) {
        if (requester != null) {
            ServerPlayer player = s.getPlayerList().getPlayer(requester);
            if (player != null) {
                player.sendSystemMessage(Component.translatable(key));
            }
        }
    }

    private void plates(MinecraftServer s) {
        // The plate map is read lazily from the stored snapshot.
        if (plates == null) {
            plates = new HashMap<>();
            store().snapshot().ifPresent(snapshot -> {
                snapshot.plates().forEach(p -> plates.put(p.pos(), p.demo()));
                platesLevel = ResourceKey.create(Registries.DIMENSION, snapshot.dimension());
            });
        }
        // While nothing is tracked, anyone still on a plate fires it again at the next scan after
        // plates return.
        if (plates.isEmpty() || job != null) {
            if (!standing.isEmpty()) {
                standing.clear();
            }
            return;
        }
        ServerLevel level = s.getLevel(platesLevel);
        // If the snapshot's dimension is not loaded, the scan is skipped this tick.
        if (level == null) {
            return;
        }
        for (ServerPlayer player : level.players()) {
            BlockPos at = player.blockPosition();
            GalleryPiece.Demo demo = plates.get(at);
            UUID id = player.getUUID();
            if (demo == null) {
                standing.remove(id);
                continue;
            }
            // put returns the previous position. A player standing still does not replay, while
            // moving straight from one plate to another does.
            if (!at.equals(standing.put(id, at))) {
                play(s, player, demo);
            }
        }
        // Sweep players who are no longer in the level.
        if (standing.size() > level.players().size()) {
            standing.keySet().removeIf(id -> level.getPlayerByUUID(id) == null);
        }
    }

    /// Plays a demo through the client notifier, falling back to a
    /// placeholder id when the catalogue has nothing to show.
    static void play(MinecraftServer s, ServerPlayer player, GalleryPiece.Demo demo) {
        ClientNotifier client = EngineHooks.client();
        // The catalogue is rebuilt from the current definitions on every call.
        GalleryCatalogue catalogue = GalleryCatalogue.of(TrophyApi.definitions(s));
        switch (demo) {
            case COLLECTION -> client.collectionToast(player,
                    catalogue.firstCollection().orElse(TrophyIds.id("gallery/demo")));
            case SUMMARY -> client.retroSummary(player, DEMO_SUMMARY_COUNT);
            default -> {
                // Relies on the remaining Demo names matching TrophyTier constants. A name with no
                // match throws IllegalArgumentException.
                TrophyTier tier = TrophyTier.valueOf(demo.name());
                Identifier id = catalogue.first(tier).map(TrophyDefinition::id)
                        .orElse(TrophyIds.id("gallery/demo"));
                client.awardToast(player, id, tier);
            }
        }
    }
}
