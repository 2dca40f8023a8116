// Stand-in for NeroLandCore's GateDefinitions: the gates a server knows, defined in memory per server.
package za.co.weldedor.nerolandcore.progression;

import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public final class GateDefinitions {
    private static final Map<MinecraftServer, GateDefinitions> BY_SERVER = new WeakHashMap<>();

    private final Map<Identifier, Gate> gates = new ConcurrentHashMap<>();

    private GateDefinitions() {
    }

    /** The server's definitions, created empty on first use. */
    public static GateDefinitions forServer(MinecraftServer server) {
        Objects.requireNonNull(server, "server");
        synchronized (BY_SERVER) {
            return BY_SERVER.computeIfAbsent(server, s -> new GateDefinitions());
        }
    }

    /** The gate with this id, or null if none is defined. */
    @Nullable
    public Gate get(Identifier id) {
        return id == null ? null : gates.get(id);
    }

    /** Defines the gate, replacing any gate with the same id. */
    public void define(Gate gate) {
        Objects.requireNonNull(gate, "gate");
        gates.put(gate.id(), gate);
    }
}
