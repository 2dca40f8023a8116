// Stand-in for NeroLandCore's MaterialMilestones: observed materials kept in memory per server; it is the milestone system here.
package za.co.weldedor.nerolandcore.progression;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public final class MaterialMilestones {
    /** Per server: target to milestone id to the materials observed for it. */
    private static final Map<MinecraftServer, Map<String, Map<Identifier, Set<Identifier>>>> OBSERVED =
            new WeakHashMap<>();

    private MaterialMilestones() {
    }

    /**
     * Whether the material was observed for the milestone: by this player (PLAYER scope) or on
     * the server (SERVER scope). Unknown milestones and TEAM milestones are never observed.
     */
    public static boolean isObserved(ServerPlayer player, Identifier milestone, Identifier material) {
        MinecraftServer server = player.getServer();
        MaterialMilestone def = MaterialMilestoneDefinitions.forServer(server).get(milestone);
        String target = def == null ? null : ProgressionGates.target(def.scope(), player.getUUID());
        return target != null && observed(server).getOrDefault(target, Map.of())
                .getOrDefault(milestone, Set.of()).contains(material);
    }

    /**
     * The player's own (PLAYER-scope) observations: milestone id to observed materials. A copy;
     * empty when the player observed nothing.
     */
    public static Map<Identifier, Set<Identifier>> exportPlayer(MinecraftServer server, UUID player) {
        Map<Identifier, Set<Identifier>> mine = observed(server).getOrDefault(player.toString(), Map.of());
        Map<Identifier, Set<Identifier>> copy = new HashMap<>();
        mine.forEach((milestone, materials) -> copy.put(milestone, Set.copyOf(materials)));
        return Map.copyOf(copy);
    }

    /**
     * Records that the player observed the material for a defined milestone (for the player in
     * PLAYER scope, for the server in SERVER scope). When it was new, fires
     * {@link MaterialMilestoneEvents.Change} with {@code present} true to the
     * {@link MaterialMilestoneEvents#onChange} listeners and returns true; a repeat returns false
     * and fires nothing.
     *
     * @throws IllegalArgumentException if the milestone is not defined for the player's server
     * @throws UnsupportedOperationException for a TEAM milestone: teams are not modelled here
     */
    public static boolean observe(ServerPlayer player, Identifier milestone, Identifier material) {
        Objects.requireNonNull(material, "material");
        MinecraftServer server = player.getServer();
        MaterialMilestone def = MaterialMilestoneDefinitions.forServer(server).get(milestone);
        if (def == null) {
            throw new IllegalArgumentException("Unknown material milestone " + milestone);
        }
        String target = ProgressionGates.target(def.scope(), player.getUUID());
        if (target == null) {
            throw new UnsupportedOperationException("TEAM milestones cannot be observed here: " + milestone);
        }
        boolean added = observed(server)
                .computeIfAbsent(target, t -> new ConcurrentHashMap<>())
                .computeIfAbsent(milestone, m -> ConcurrentHashMap.newKeySet())
                .add(material);
        if (!added) {
            return false;
        }
        MaterialMilestoneEvents.fireChange(
                new MaterialMilestoneEvents.Change(def.scope(), true, target, milestone, material));
        return true;
    }

    private static Map<String, Map<Identifier, Set<Identifier>>> observed(MinecraftServer server) {
        Objects.requireNonNull(server, "server");
        synchronized (OBSERVED) {
            return OBSERVED.computeIfAbsent(server, s -> new ConcurrentHashMap<>());
        }
    }
}
