// Stand-in for NeroLandCore's TrophyDefinitions: trophies and collections read from the data on the
// class path, data/<namespace>/trophies/<path>.json and data/<namespace>/trophy_collections/<path>.json.
package za.co.weldedor.nerolandcore.trophy;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiConsumer;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.ClassPathPack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class TrophyDefinitions {
    private static final Logger LOGGER = LoggerFactory.getLogger("NeroLandCore");
    private static final AtomicLong GENERATIONS = new AtomicLong();
    private static volatile Snapshot current;

    private TrophyDefinitions() {
    }

    /** One load of the definitions; every load has a new generation. */
    public record Snapshot(long generation, Map<Identifier, TrophyDefinition> trophies,
                           Map<Identifier, TrophyCollection> collections) {
        public Optional<TrophyCollection> collection(Identifier id) {
            return Optional.ofNullable(collections.get(id));
        }
    }

    /** The loaded definitions, loading them on first use. */
    public static synchronized Snapshot current() {
        if (current == null) {
            current = load();
        }
        return current;
    }

    /** The generation of the current definitions. */
    public static long generation() {
        return current().generation();
    }

    /** Drops the loaded definitions; the next use loads them again. */
    public static synchronized void clear() {
        current = null;
    }

    private static Snapshot load() {
        TreeMap<Identifier, TrophyDefinition> trophies = new TreeMap<>();
        TreeMap<Identifier, TrophyCollection> collections = new TreeMap<>();
        read("trophies", TrophyDefinition.FILE_CODEC, (id, file) -> trophies.put(id, file.withId(id)));
        read("trophy_collections", TrophyCollection.FILE_CODEC, (id, file) -> collections.put(id, file.withId(id)));
        Snapshot snapshot = new Snapshot(GENERATIONS.incrementAndGet(),
                Collections.unmodifiableMap(new LinkedHashMap<>(trophies)),
                Collections.unmodifiableMap(new LinkedHashMap<>(collections)));
        LOGGER.info("[NeroLandCore] loaded {} trophies and {} collections", trophies.size(), collections.size());
        return snapshot;
    }

    private static <F> void read(String folder, Codec<F> codec, BiConsumer<Identifier, F> sink) {
        ClassPathPack.list("data", folder, ".json").forEach((id, file) -> {
            try (Reader reader = Files.newBufferedReader(file)) {
                JsonElement json = JsonParser.parseReader(reader);
                codec.parse(JsonOps.INSTANCE, json)
                        .ifError(e -> LOGGER.error("[NeroLandCore] skipped {} {}: {}", folder, id, e.message()))
                        .ifSuccess(value -> sink.accept(id, value));
            } catch (IOException | RuntimeException e) {
                LOGGER.error("[NeroLandCore] skipped {} {}: {}", folder, id, e.toString());
            }
        });
    }
}
