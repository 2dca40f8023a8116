// Stand-in for NeroLandCore's LinkEvent: one message a module publishes on the Nero Link event bus.
package za.co.weldedor.nerolandcore.link;

import com.google.gson.JsonObject;

import java.util.Objects;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

/** {@code player} is the addressee, or {@code null} for an event meant for everyone. */
public record LinkEvent(String moduleId, String topic, @Nullable UUID player, JsonObject payload) {

    public LinkEvent {
        Objects.requireNonNull(moduleId, "moduleId");
        Objects.requireNonNull(topic, "topic");
        Objects.requireNonNull(payload, "payload");
    }

    /** An event addressed to one player. */
    public static LinkEvent forPlayer(String moduleId, String topic, UUID player, JsonObject payload) {
        return new LinkEvent(moduleId, topic, Objects.requireNonNull(player, "player"), payload);
    }
}
