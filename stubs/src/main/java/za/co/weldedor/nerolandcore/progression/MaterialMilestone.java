// Stand-in for NeroLandCore's MaterialMilestone: a defined material milestone and its scope.
package za.co.weldedor.nerolandcore.progression;

import java.util.Objects;

import net.minecraft.resources.Identifier;

public record MaterialMilestone(Identifier id, GateScope scope) {
    public MaterialMilestone {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(scope, "scope");
    }
}
