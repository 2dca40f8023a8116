// Stand-in for NeroLandCore's LinkSnapshotProvider: a module's answer to Nero Link snapshot requests.
package za.co.weldedor.nerolandcore.link;

import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public interface LinkSnapshotProvider {

    /** The module id the provider answers for. */
    String moduleId();

    /** The version of the snapshot data's shape. */
    int schemaVersion();

    /** The sections the provider can answer. */
    List<String> sections();

    /** One section of one player's data; errors come back as {@code {"error": CODE}}. */
    JsonObject snapshot(@Nullable UUID playerId, String section, Map<String, String> params);
}
