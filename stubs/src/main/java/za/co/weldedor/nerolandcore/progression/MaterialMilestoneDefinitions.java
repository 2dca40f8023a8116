// Stand-in for NeroLandCore's MaterialMilestoneDefinitions: the milestones a server knows, defined in memory per server.
package za.co.weldedor.nerolandcore.progression;

import java.util.Map;
import java.util.Objects;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

import org.jetbrains.annotations.Nullable;

public final class MaterialMilestoneDefinitions {
    private static final Map<MinecraftServer, MaterialMilestoneDefinitions> BY_SERVER = new WeakHashMap<>();

    private final Map<Identifier, MaterialMilestone> milestones = new ConcurrentHashMap<>();

    private MaterialMilestoneDefinitions() {
    }

    /** The server's definitions, created empty on first use. */
    public static MaterialMilestoneDefinitions forServer(MinecraftServer server) {
        Objects.requireNonNull(server, "server");
        synchronized (BY_SERVER) {
            return BY_SERVER.computeIfAbsent(server, s -> new MaterialMilestoneDefinitions());
        }
    }

    /** The milestone with this id, or null if none is defined. */
    @Nullable
    public MaterialMilestone get(Identifier id) {
        return id == null ? null : milestones.get(id);
    }

    /** Defines the milestone, replacing any milestone with the same id. */
    public void define(MaterialMilestone milestone) {
        Objects.requireNonNull(milestone, "milestone");
        milestones.put(milestone.id(), milestone);
    }
}
