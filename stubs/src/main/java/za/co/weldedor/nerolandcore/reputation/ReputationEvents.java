// Stand-in for NeroLandCore's ReputationEvents: the standing-change event, fired through CoreEvents.
package za.co.weldedor.nerolandcore.reputation;

import java.util.UUID;

import net.minecraft.resources.Identifier;

public final class ReputationEvents {
    private ReputationEvents() {
    }

    public record ReputationChange(UUID player, Identifier faction, long oldValue, long newValue) {
    }
}
