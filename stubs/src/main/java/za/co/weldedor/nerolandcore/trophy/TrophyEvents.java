// Stand-in for NeroLandCore's TrophyEvents: listeners run at once, in registration order.
package za.co.weldedor.nerolandcore.trophy;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.minecraft.resources.Identifier;

public final class TrophyEvents {
    private static final List<Consumer<Awarded>> AWARDED = new CopyOnWriteArrayList<>();
    private static final List<Consumer<CollectionCompleted>> COLLECTION_COMPLETED = new CopyOnWriteArrayList<>();
    private static final List<Consumer<RecordErased>> RECORD_ERASED = new CopyOnWriteArrayList<>();

    private TrophyEvents() {
    }

    public record Awarded(UUID player, Identifier trophy, AwardSource source) {
    }

    public record CollectionCompleted(UUID player, Identifier collection, String trim) {
    }

    public record RecordErased(UUID player) {
    }

    public static void onAwarded(Consumer<Awarded> listener) {
        AWARDED.add(listener);
    }

    public static void onCollectionCompleted(Consumer<CollectionCompleted> listener) {
        COLLECTION_COMPLETED.add(listener);
    }

    public static void onRecordErased(Consumer<RecordErased> listener) {
        RECORD_ERASED.add(listener);
    }

    public static void fireAwarded(Awarded event) {
        AWARDED.forEach(l -> l.accept(event));
    }

    public static void fireCollectionCompleted(CollectionCompleted event) {
        COLLECTION_COMPLETED.forEach(l -> l.accept(event));
    }

    public static void fireRecordErased(RecordErased event) {
        RECORD_ERASED.forEach(l -> l.accept(event));
    }
}
