// Stand-in for NeroLandCore's NeroLinkRegistry: modules' snapshot providers by module id, and the event bus.
package za.co.weldedor.nerolandcore.link;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class NeroLinkRegistry {
    private static final Logger LOGGER = LoggerFactory.getLogger("NeroLandCore");
    private static final Map<String, Registration> PROVIDERS = new ConcurrentHashMap<>();
    private static final LinkEventBus EVENT_BUS = new LinkEventBus();

    private NeroLinkRegistry() {
    }

    /** A registered provider with the module description it came with. */
    public record Registration(LinkSnapshotProvider provider, LinkModuleInfo info) {
    }

    /**
     * Registers the provider under {@code info.moduleId()}, replacing an earlier one for that id.
     * Returns {@code true} when the id was new. The provider must answer for the same module id.
     */
    public static boolean registerSnapshotProvider(LinkSnapshotProvider provider, LinkModuleInfo info) {
        if (!info.moduleId().equals(provider.moduleId())) {
            throw new IllegalArgumentException(
                    "provider answers for " + provider.moduleId() + " but registers as " + info.moduleId());
        }
        return PROVIDERS.put(info.moduleId(), new Registration(provider, info)) == null;
    }

    /** The bus modules publish their events on. */
    public static LinkEventBus eventBus() {
        return EVENT_BUS;
    }

    /** The registration for a module id, if any. */
    public static Optional<Registration> registration(String moduleId) {
        return Optional.ofNullable(PROVIDERS.get(moduleId));
    }

    /** Every registered module's description, sorted by module id. */
    public static List<LinkModuleInfo> modules() {
        List<LinkModuleInfo> infos = new ArrayList<>();
        PROVIDERS.values().forEach(r -> infos.add(r.info()));
        infos.sort((a, b) -> a.moduleId().compareTo(b.moduleId()));
        return infos;
    }

    /**
     * Asks the provider of {@code moduleId} for one section of a player's data, on the caller's thread.
     * An unknown module answers {@code {"error":"UNKNOWN_MODULE"}}; a provider that throws or answers
     * nothing answers {@code {"error":"PROVIDER_FAILED"}}.
     */
    public static JsonObject snapshot(
            String moduleId, @Nullable UUID playerId, String section, @Nullable Map<String, String> params) {
        Registration registration = PROVIDERS.get(moduleId);
        if (registration == null) {
            return error("UNKNOWN_MODULE");
        }
        try {
            JsonObject answer = registration.provider().snapshot(
                    playerId, section, params == null ? Map.of() : Map.copyOf(params));
            return answer != null ? answer : error("PROVIDER_FAILED");
        } catch (RuntimeException | LinkageError e) {
            LOGGER.warn("[NeroLandCore] link snapshot {}/{} failed: {}", moduleId, section, e.toString());
            return error("PROVIDER_FAILED");
        }
    }

    /** Removes a module's provider; returns whether one was registered. */
    public static boolean unregister(String moduleId) {
        return PROVIDERS.remove(moduleId) != null;
    }

    private static JsonObject error(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("error", code);
        return o;
    }
}
