// Stand-in for NeroLandCore's TrophyDefinitions: trophies and collections read from the data on the
// class path, data/<namespace>/trophies/<path>.json and data/<namespace>/trophy_collections/<path>.json.
package za.co.weldedor.nerolandcore.trophy;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.serialization.Codec;
import com.mojang.serialization.JsonOps;

import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.BiFunction;
import java.util.stream.Stream;

import net.minecraft.resources.Identifier;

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
        forEachDataRoot(root -> {
            read(root, "trophies", TrophyDefinition.FILE_CODEC, (id, file) -> trophies.put(id, file.withId(id)));
            read(root, "trophy_collections", TrophyCollection.FILE_CODEC,
                    (id, file) -> collections.put(id, file.withId(id)));
        });
        Snapshot snapshot = new Snapshot(GENERATIONS.incrementAndGet(),
                Collections.unmodifiableMap(new LinkedHashMap<>(trophies)),
                Collections.unmodifiableMap(new LinkedHashMap<>(collections)));
        LOGGER.info("[NeroLandCore] loaded {} trophies and {} collections", trophies.size(), collections.size());
        return snapshot;
    }

    private interface RootVisitor {
        void visit(Path dataRoot) throws IOException;
    }

    private static void forEachDataRoot(RootVisitor visitor) {
        try {
            Enumeration<URL> roots = TrophyDefinitions.class.getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URI uri = roots.nextElement().toURI();
                if ("jar".equals(uri.getScheme())) {
                    try {
                        FileSystems.newFileSystem(uri, Map.of());
                    } catch (FileSystemAlreadyExistsException ignored) {
                        // opened by an earlier load
                    }
                }
                visitor.visit(Path.of(uri));
            }
        } catch (IOException | java.net.URISyntaxException e) {
            LOGGER.error("[NeroLandCore] could not list the trophy data: {}", e.toString());
        }
    }

    private static <F> void read(Path dataRoot, String folder, Codec<F> codec,
                                 BiFunction<Identifier, F, Object> sink) throws IOException {
        List<Path> namespaces;
        try (Stream<Path> list = Files.list(dataRoot)) {
            namespaces = list.filter(Files::isDirectory).toList();
        }
        for (Path namespace : namespaces) {
            Path base = namespace.resolve(folder);
            if (!Files.isDirectory(base)) {
                continue;
            }
            List<Path> files;
            try (Stream<Path> walk = Files.walk(base)) {
                files = walk.filter(p -> p.toString().endsWith(".json")).sorted().toList();
            }
            for (Path file : files) {
                String path = base.relativize(file).toString().replace('\\', '/');
                Identifier id = Identifier.tryParse(namespace.getFileName().toString().replace("/", "") + ":"
                        + path.substring(0, path.length() - ".json".length()));
                try (Reader reader = Files.newBufferedReader(file)) {
                    JsonElement json = JsonParser.parseReader(reader);
                    codec.parse(JsonOps.INSTANCE, json)
                            .ifError(e -> LOGGER.error("[NeroLandCore] skipped {} {}: {}", folder, id, e.message()))
                            .ifSuccess(value -> sink.apply(id, value));
                } catch (RuntimeException e) {
                    LOGGER.error("[NeroLandCore] skipped {} {}: {}", folder, id, e.toString());
                }
            }
        }
    }
}
