// Stand-in for NeroLandCore's PaletteRegistry: the finishes read from data/<namespace>/palette/*.json.
package za.co.weldedor.nerolandcore.palette;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.ClassPathPack;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class PaletteRegistry {
    private static final Logger LOGGER = LoggerFactory.getLogger("NeroLandCore");
    private static volatile Map<Identifier, Finish> finishes;

    private PaletteRegistry() {
    }

    public static Optional<Finish> getFinish(Identifier id) {
        return Optional.ofNullable(all().get(id));
    }

    public static boolean contains(Identifier id) {
        return all().containsKey(id);
    }

    /** Every known finish by id. */
    public static Map<Identifier, Finish> all() {
        Map<Identifier, Finish> loaded = finishes;
        if (loaded == null) {
            synchronized (PaletteRegistry.class) {
                loaded = finishes;
                if (loaded == null) {
                    loaded = load();
                    finishes = loaded;
                }
            }
        }
        return loaded;
    }

    /**
     * Each file {@code data/<ns>/palette/<path>.json} is the finish {@code <ns>:<path>}:
     * {"rgb": "#RRGGBB", "emissive": bool, "emissive_light": 0..15}. A file that does not read is
     * skipped with a warning.
     */
    private static Map<Identifier, Finish> load() {
        Map<Identifier, Finish> out = new LinkedHashMap<>();
        for (Map.Entry<Identifier, Path> file : ClassPathPack.list("data", "palette", ".json").entrySet()) {
            try (Reader reader = Files.newBufferedReader(file.getValue(), StandardCharsets.UTF_8)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                String rgb = json.get("rgb").getAsString();
                int colour = Integer.parseInt(rgb.startsWith("#") ? rgb.substring(1) : rgb, 16) & 0xFFFFFF;
                boolean emissive = json.has("emissive") && json.get("emissive").getAsBoolean();
                int light = emissive && json.has("emissive_light") ? json.get("emissive_light").getAsInt() : 0;
                out.put(file.getKey(), new Finish(file.getKey(), colour, emissive, light));
            } catch (IOException | RuntimeException e) {
                LOGGER.warn("[NeroLandCore] palette file {} skipped: {}", file.getValue(), e.toString());
            }
        }
        return Collections.unmodifiableMap(out);
    }
}
