// Stand-in for NeroLandCore's MaterialMilestoneEvents: listeners run at once, in registration order.
package za.co.weldedor.nerolandcore.progression;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

public final class MaterialMilestoneEvents {
    private static final List<Consumer<Change>> CHANGE = new CopyOnWriteArrayList<>();

    private MaterialMilestoneEvents() {
    }

    /**
     * {@code target} is the player's UUID string for PLAYER scope, {@code "server"} for SERVER
     * scope. {@code material} may be null.
     */
    public record Change(GateScope scope, boolean present, String target, Identifier milestone,
            @Nullable Identifier material) {
    }

    public static void onChange(Consumer<Change> listener) {
        CHANGE.add(listener);
    }

    public static void fireChange(Change event) {
        CHANGE.forEach(l -> l.accept(event));
    }
}
