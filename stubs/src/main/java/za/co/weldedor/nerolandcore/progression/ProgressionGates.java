// Stand-in for NeroLandCore's ProgressionGates: opened gates kept in memory per server; it is the gate system here.
package za.co.weldedor.nerolandcore.progression;

import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.event.CoreEvents;

public final class ProgressionGates {
    /** The target string of SERVER-scope gates and milestones. */
    static final String SERVER_TARGET = "server";

    /** Per server: gate id to the targets it is open for. */
    private static final Map<MinecraftServer, Map<Identifier, Set<String>>> OPEN = new WeakHashMap<>();

    private ProgressionGates() {
    }

    /**
     * Whether the gate is open for the player: opened for that player (PLAYER scope) or opened
     * server-wide (SERVER scope). Unknown gates and TEAM gates (no teams here) are never open.
     */
    public static boolean isOpen(MinecraftServer server, UUID player, Identifier gate) {
        Gate def = GateDefinitions.forServer(server).get(gate);
        String target = def == null ? null : target(def.scope(), player);
        return target != null && open(server).getOrDefault(gate, Set.of()).contains(target);
    }

    /**
     * Opens a defined gate for the player (PLAYER scope) or for everyone (SERVER scope). When it
     * was not open yet, records that and fires {@link GateEvents.GateChange} with {@code open} true
     * through {@link CoreEvents#fireProgression}, then returns true; an already open gate returns
     * false and fires nothing.
     *
     * @throws IllegalArgumentException if the gate is not defined for this server
     * @throws UnsupportedOperationException for a TEAM gate: teams are not modelled here
     */
    public static boolean open(MinecraftServer server, UUID player, Identifier gate) {
        Objects.requireNonNull(player, "player");
        Gate def = GateDefinitions.forServer(server).get(gate);
        if (def == null) {
            throw new IllegalArgumentException("Unknown gate " + gate);
        }
        String target = target(def.scope(), player);
        if (target == null) {
            throw new UnsupportedOperationException("TEAM gates cannot be opened here: " + gate);
        }
        if (!open(server).computeIfAbsent(gate, g -> ConcurrentHashMap.newKeySet()).add(target)) {
            return false;
        }
        CoreEvents.fireProgression(new GateEvents.GateChange(def.scope(), true, target, gate));
        return true;
    }

    /** The event target for a scope: the player's UUID string, "server", or null for TEAM. */
    @Nullable
    static String target(GateScope scope, UUID player) {
        return switch (scope) {
            case PLAYER -> player.toString();
            case SERVER -> SERVER_TARGET;
            case TEAM -> null;
        };
    }

    private static Map<Identifier, Set<String>> open(MinecraftServer server) {
        Objects.requireNonNull(server, "server");
        synchronized (OPEN) {
            return OPEN.computeIfAbsent(server, s -> new ConcurrentHashMap<>());
        }
    }
}
