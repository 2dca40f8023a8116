// Stand-in for NeroLandCore's ReputationApi: faction standings kept in memory; it is the reputation system here.
package za.co.weldedor.nerolandcore.reputation;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

import net.minecraft.resources.Identifier;

import za.co.weldedor.nerolandcore.event.CoreEvents;

public final class ReputationApi {
    private record Standing(UUID player, Identifier faction) {
    }

    private static final Map<Standing, Long> STANDINGS = new HashMap<>();

    private ReputationApi() {
    }

    /** Always true: these in-memory standings are a real reputation system. */
    public static boolean hasRealProvider() {
        return true;
    }

    /** The player's standing with the faction; 0 when never adjusted. */
    public static long getReputation(UUID player, Identifier faction) {
        Objects.requireNonNull(player, "player");
        Objects.requireNonNull(faction, "faction");
        synchronized (STANDINGS) {
            return STANDINGS.getOrDefault(new Standing(player, faction), 0L);
        }
    }

    /**
     * Moves the player's standing by {@code delta} (either sign) and returns the new standing. A
     * non-zero delta fires {@link ReputationEvents.ReputationChange} through
     * {@link CoreEvents#fireReputation}; a zero delta changes nothing and fires nothing.
     *
     * @throws ArithmeticException if the standing would overflow a long; nothing changes then
     */
    public static long adjust(UUID player, Identifier faction, long delta) {
        Objects.requireNonNull(player, "player");
        Objects.requireNonNull(faction, "faction");
        Standing key = new Standing(player, faction);
        long oldValue;
        long newValue;
        synchronized (STANDINGS) {
            oldValue = STANDINGS.getOrDefault(key, 0L);
            if (delta == 0L) {
                return oldValue;
            }
            newValue = Math.addExact(oldValue, delta);
            STANDINGS.put(key, newValue);
        }
        CoreEvents.fireReputation(new ReputationEvents.ReputationChange(player, faction, oldValue, newValue));
        return newValue;
    }
}
