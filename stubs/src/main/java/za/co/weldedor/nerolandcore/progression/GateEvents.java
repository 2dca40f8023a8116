// Stand-in for NeroLandCore's GateEvents: the gate-change event, fired through CoreEvents.
package za.co.weldedor.nerolandcore.progression;

import net.minecraft.resources.Identifier;

public final class GateEvents {
    private GateEvents() {
    }

    /** {@code target} is the player's UUID string for PLAYER scope, {@code "server"} for SERVER scope. */
    public record GateChange(GateScope scope, boolean open, String target, Identifier gate) {
    }
}
