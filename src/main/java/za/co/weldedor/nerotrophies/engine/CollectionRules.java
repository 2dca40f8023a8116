package za.co.weldedor.nerotrophies.engine;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.Identifier;

import za.co.weldedor.nerolandcore.trophy.TrophyCollection;
import za.co.weldedor.nerolandcore.trophy.TrophyDefinitions;
import za.co.weldedor.nerotrophies.data.TrophyRecord;

/**
 * Collection completion — "every member earned". A pure function of the
 * player's record and the trophy catalogue; this class never mutates state.
 */
public final class CollectionRules {

    private CollectionRules() {
    }

    /**
     * Collections containing {@code trophy} whose every member the player
     * holds and which they have not yet completed.
     */
    public static List<TrophyCollection> newlyCompletedBy(TrophyRecord record,
            TrophyDefinitions.Snapshot defs, Identifier trophy) {
        List<TrophyCollection> out = new ArrayList<>();
        for (TrophyCollection c : defs.collections().values()) {
            // Collections not containing the trophy are skipped even if they are otherwise
            // complete.
            if (c.contains(trophy) && isNewlyComplete(record, c)) {
                out.add(c);
            }
        }
        return out;
    }

    /**
     * Every collection the player has fully earned but not yet completed,
     * in the order of the snapshot's collection map.
     */
    public static List<TrophyCollection> allNewlyCompleted(TrophyRecord record,
            TrophyDefinitions.Snapshot defs) {
        List<TrophyCollection> out = new ArrayList<>();
        for (TrophyCollection c : defs.collections().values()) {
            if (isNewlyComplete(record, c)) {
                out.add(c);
            }
        }
        return out;
    }

    /** Not already completed, not empty, and every member trophy is held. */
    private static boolean isNewlyComplete(TrophyRecord record, TrophyCollection c) {
        // An empty member list would pass the loop below vacuously, so it is rejected first.
        if (record.completedCollections().contains(c.id()) || c.members().isEmpty()) {
            return false;
        }
        for (Identifier member : c.members()) {
            // Stops at the first missing member.
            if (!record.has(member)) {
                return false;
            }
        }
        return true;
    }
}
