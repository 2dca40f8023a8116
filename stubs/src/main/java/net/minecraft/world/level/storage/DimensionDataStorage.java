// Stand-in for Minecraft's DimensionDataStorage: a level's saved data, one NBT file per id under data/.
package net.minecraft.world.level.storage;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jetbrains.annotations.Nullable;

public class DimensionDataStorage {
    private final Path dataFolder;
    private final Map<SavedDataType<?>, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path dataFolder) {
        this.dataFolder = dataFolder;
    }

    public Path file(SavedDataType<?> type) {
        return dataFolder.resolve(type.id().getNamespace()).resolve(type.id().getPath() + ".dat");
    }

    /**
     * The cached or saved data, or null when there is none.
     *
     * @throws IllegalStateException when the file cannot be read or does not decode
     */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T get(SavedDataType<T> type) {
        T cached = (T) cache.get(type);
        if (cached != null) {
            return cached;
        }
        Path file = file(type);
        // A missing file is not cached here, so each call looks on disk again; Minecraft remembers
        // that the data is absent.
        if (!Files.exists(file)) {
            return null;
        }
        CompoundTag root;
        try {
            root = NbtIo.readCompressed(file);
        } catch (IOException e) {
            // An unreadable or undecodable file throws here; Minecraft logs the error and treats
            // the data as absent.
            throw new IllegalStateException("Could not read " + file + ": " + e.getMessage(), e);
        }
        Tag data = root.get("data");
        T loaded = type.codec().parse(NbtOps.INSTANCE, data == null ? new CompoundTag() : data)
                .getOrThrow(message -> new IllegalStateException("Could not decode " + file + ": " + message));
        cache.put(type, loaded);
        return loaded;
    }

    public <T extends SavedData> T computeIfAbsent(SavedDataType<T> type) {
        T existing = get(type);
        if (existing != null) {
            return existing;
        }
        T fresh = type.constructor().get();
        set(type, fresh);
        return fresh;
    }

    public <T extends SavedData> void set(SavedDataType<T> type, T data) {
        cache.put(type, data);
        data.setDirty();
    }

    /** Writes every dirty entry to its file. */
    public void saveAndJoin() {
        // Files are written on the calling thread here, where Minecraft hands the writes to a
        // background executor and then waits for them.
        cache.forEach((type, data) -> {
            if (data.isDirty()) {
                save(type, data);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private <T extends SavedData> void save(SavedDataType<T> type, SavedData data) {
        Tag encoded = type.codec().encodeStart(NbtOps.INSTANCE, (T) data)
                .getOrThrow(message -> new IllegalStateException("Could not encode " + type.id() + ": " + message));
        CompoundTag root = new CompoundTag();
        root.put("data", encoded);
        try {
            NbtIo.writeCompressed(root, file(type));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        data.setDirty(false);
    }
}
