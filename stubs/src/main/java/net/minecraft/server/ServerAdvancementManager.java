// Stand-in for Minecraft's ServerAdvancementManager: the advancements in the data on the class path,
// data/<namespace>/advancement/<path>.json, each with its "criteria".
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.ClassPathPack;

import org.jetbrains.annotations.Nullable;

public class ServerAdvancementManager {
    private final Map<Identifier, AdvancementHolder> advancements = new LinkedHashMap<>();

    public ServerAdvancementManager() {
        ClassPathPack.list("data", "advancement", ".json").forEach((id, file) -> {
            try (Reader reader = Files.newBufferedReader(file)) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // Only the criterion names are kept; unlike the real manager, triggers,
                // conditions, requirements, rewards and display are not read.
                List<String> criteria = List.copyOf(json.getAsJsonObject("criteria").keySet());
                advancements.put(id, new AdvancementHolder(id, new Advancement(criteria)));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    @Nullable
    public AdvancementHolder get(Identifier id) {
        return advancements.get(id);
    }

    public Collection<AdvancementHolder> getAllAdvancements() {
        return advancements.values();
    }
}
