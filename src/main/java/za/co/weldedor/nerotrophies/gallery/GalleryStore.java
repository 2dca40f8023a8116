/*
 * Holds at most one gallery snapshot as saved data, so a built gallery can still be cleared after
 * the server restarts. get loads or creates the single store kept in the overworld's data storage,
 * whatever dimension the gallery sits in. set and clear replace the value and mark the store dirty
 * so the change is written out.
 */
package za.co.weldedor.nerotrophies.gallery;

import com.mojang.serialization.Codec;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import za.co.weldedor.nerolandcore.data.SavedDataCompat;
import za.co.weldedor.nerolandcore.data.SavedDataRecovery;

/**
 * Saved data that keeps the committed gallery snapshot across restarts.
 */
public final class GalleryStore extends SavedData {

    public static final Identifier ID = Identifier.fromNamespaceAndPath("nerotrophies", "gallery");

    /**
     * An absent gallery field decodes to an empty store, and an empty store encodes with no
     * gallery field.
     */
    public static final Codec<GalleryStore> CODEC =
            GallerySnapshot.CODEC.optionalFieldOf("gallery").codec().xmap(GalleryStore::new, GalleryStore::snapshot);

    private Optional<GallerySnapshot> snapshot;

    public GalleryStore() {
        this(Optional.empty());
    }

    private GalleryStore(Optional<GallerySnapshot> snapshot) {
        this.snapshot = snapshot;
    }

    public static GalleryStore get(MinecraftServer server) {
        return SavedDataRecovery.get(server.overworld(), type(), GalleryStore::new, ID.toString());
    }

    /**
     * Holder class: TYPE is built when type() is first called, after ID and CODEC above have been
     * set.
     */
    private static final class Types {
        static final SavedDataType<GalleryStore> TYPE =
                SavedDataCompat.type(ID, GalleryStore::new, CODEC);
    }

    /* Created lazily; one instance serves every load. */
    public static SavedDataType<GalleryStore> type() {
        return Types.TYPE;
    }

    public Optional<GallerySnapshot> snapshot() {
        return snapshot;
    }

    public void set(GallerySnapshot snapshot) {
        this.snapshot = Optional.of(snapshot);
        setDirty();
    }

    public void clear() {
        this.snapshot = Optional.empty();
        setDirty();
    }
}
