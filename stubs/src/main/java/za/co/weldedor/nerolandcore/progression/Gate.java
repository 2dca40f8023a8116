// Stand-in for NeroLandCore's Gate: a defined progression gate and its scope.
package za.co.weldedor.nerolandcore.progression;

import java.util.Objects;

import net.minecraft.resources.Identifier;

public record Gate(Identifier id, GateScope scope) {
    public Gate {
        Objects.requireNonNull(id, "id");
        Objects.requireNonNull(scope, "scope");
    }
}
