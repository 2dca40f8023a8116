/*
 * Reads a block-model JSON into axis-aligned faces plus one marker rectangle, and writes those
 * faces as textured quads into a vertex consumer. parts() caches the parsed result and re-parses
 * only when the client's resource manager is a different instance from the last one seen. load()
 * turns each non-marker element's face entries into Face records, and falls back to the built-in
 * shape when the file is absent or unparsable, or has no body faces or no marker. body() hands
 * each face to face(), which rescales it to block units and picks the corner order for its
 * direction before quad() and vertex() emit four vertices.
 */
package za.co.weldedor.nerotrophies.client.render;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.texture.OverlayTexture;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotrophies.registry.TrophyIds;

/**
 * The ghost silhouette, read from {@code trophy_ghost.json} at runtime.
 *
 * <p>The {@code marker} element is not drawn; its bounds are kept in
 * {@link Parts} alongside the drawn faces.
 */
final class GhostModel {

    /**
     * Looked up with ResourceManager.getResource in load(); if there is no entry, the result is
     * FALLBACK.
     */
    static final Identifier MODEL = TrophyIds.id("models/block/trophy_ghost.json");

    /** One face, kept in the file's own 16-unit space. */
    record Face(String dir, float x0, float y0, float z0, float x1, float y1, float z1,
                float u0, float v0, float u1, float v1) {}

    /**
     * mx0/my0 and mx1/my1 are the marker's from and to x and y, and mz is its from z, all in the
     * file's 16-unit space; in FALLBACK that is x 4..12 and y 9..13 at z 8.
     */
    record Parts(List<Face> body, float mx0, float my0, float mx1, float my1, float mz) {}

    /** Used when the model file is missing or cannot be read. */
    private static final Parts FALLBACK = new Parts(List.of(
            new Face("north", 2f, 0f, 2f, 14f, 4f, 14f, 0f, 0f, 12f, 4f),
            new Face("south", 2f, 0f, 2f, 14f, 4f, 14f, 0f, 0f, 12f, 4f),
            new Face("east", 2f, 0f, 2f, 14f, 4f, 14f, 0f, 0f, 12f, 4f),
            new Face("west", 2f, 0f, 2f, 14f, 4f, 14f, 0f, 0f, 12f, 4f),
            new Face("up", 2f, 0f, 2f, 14f, 4f, 14f, 0f, 0f, 12f, 12f),
            new Face("north", 5f, 4f, 5f, 11f, 5f, 11f, 0f, 4f, 6f, 5f),
            new Face("south", 5f, 4f, 5f, 11f, 5f, 11f, 0f, 4f, 6f, 5f),
            new Face("east", 5f, 4f, 5f, 11f, 5f, 11f, 0f, 4f, 6f, 5f),
            new Face("west", 5f, 4f, 5f, 11f, 5f, 11f, 0f, 4f, 6f, 5f),
            new Face("up", 5f, 4f, 5f, 11f, 5f, 11f, 0f, 0f, 6f, 6f)),
            4f, 9f, 12f, 13f, 8f);

    /**
     * The manager that the current parts were built from; it is null until the first parts() call,
     * so that call always loads.
     */
    @Nullable private static ResourceManager loadedFrom;
    /**
     * Starts as FALLBACK and is replaced only by parts() when the manager changes.
     */
    private static Parts parts = FALLBACK;

    private GhostModel() {}

    /** The current model, re-read whenever the resource manager changes. */
    static Parts parts() {
        ResourceManager manager = Minecraft.getInstance().getResourceManager();
        // This is a reference comparison: a new manager instance triggers a re-read, while
        // repeated calls with the same instance reuse the cached Parts.
        if (manager != loadedFrom) {
            loadedFrom = manager;
            parts = load(manager);
        }
        return parts;
    }

    private static Parts load(ResourceManager manager) {
        try {
            Optional<Resource> resource = manager.getResource(MODEL);
            if (resource.isEmpty()) return FALLBACK;
            JsonObject root;
            try (Reader reader = resource.get().openAsReader()) {
                // getAsJsonObject throws if the top level is not an object; that, like any parse
                // or shape error below, lands in the catch and yields FALLBACK.
                root = JsonParser.parseReader(reader).getAsJsonObject();
            }
            List<Face> body = new ArrayList<>();
            float[] marker = null;
            // A missing or non-array elements member also ends in the catch, as do from/to arrays
            // with fewer than three numbers once they are indexed.
            for (JsonElement e : root.getAsJsonArray("elements")) {
                JsonObject el = e.getAsJsonObject();
                float[] from = vec(el.getAsJsonArray("from"));
                float[] to = vec(el.getAsJsonArray("to"));
                String name = el.has("name") ? el.get("name").getAsString() : "";
                // The marker supplies bounds only, never faces; if several elements are named
                // marker, the last one read wins.
                if ("marker".equals(name)) {
                    marker = new float[] {from[0], from[1], to[0], to[1], from[2]};
                    continue;
                }
                JsonObject faces = el.getAsJsonObject("faces");
                for (String dir : faces.keySet()) {
                    JsonObject face = faces.getAsJsonObject(dir);
                    // Without a uv array, the face maps the whole 0..16 texture square.
                    float[] uv = face.has("uv")
                            ? vec(face.getAsJsonArray("uv"))
                            : new float[] {0, 0, 16, 16};
                    body.add(new Face(dir, from[0], from[1], from[2], to[0], to[1], to[2],
                            uv[0], uv[1], uv[2], uv[3]));
                }
            }
            // Both a drawable body and a marker are required; a file with only one of them still
            // gives FALLBACK.
            if (body.isEmpty() || marker == null) return FALLBACK;
            // List.copyOf gives an unmodifiable list, so the cached Parts cannot be altered
            // through body().
            return new Parts(List.copyOf(body), marker[0], marker[1], marker[2], marker[3], marker[4]);
        } catch (Exception e) {
            return FALLBACK;
        }
    }

    /**
     * Converts every entry to float with no length check; callers index the first three values
     * (from/to) or four (uv).
     */
    private static float[] vec(JsonArray array) {
        float[] out = new float[array.size()];
        for (int i = 0; i < out.length; i++) out[i] = array.get(i).getAsFloat();
        return out;
    }

    /** Emits every body face of the silhouette into {@code c}. */
    static void body(VertexConsumer c, PoseStack.Pose pose, Parts parts, int argb, int light) {
        for (Face f : parts.body()) face(c, pose, f, argb, light);
    }

    private static void face(VertexConsumer c, PoseStack.Pose pose, Face f, int argb, int light) {
        // Model units are sixteenths of a block, so x1 = 14 becomes 0.875.
        float x0 = f.x0() / 16f, y0 = f.y0() / 16f, z0 = f.z0() / 16f;
        float x1 = f.x1() / 16f, y1 = f.y1() / 16f, z1 = f.z1() / 16f;
        // UVs are normalised the same way, so a 0..12 span becomes 0..0.75 of the texture.
        float u0 = f.u0() / 16f, v0 = f.v0() / 16f, u1 = f.u1() / 16f, v1 = f.v1() / 16f;
        // Each case puts the quad on the box side named by the direction, with its outward unit
        // normal; for the four side faces the first corner, which gets u0,v0, lies at the top
        // (y1).
        switch (f.dir()) {
            case "north" -> quad(c, pose, argb, light, 0, 0, -1, x1, y1, z0, x1, y0, z0, x0, y0, z0, x0, y1, z0, u0, v0, u1, v1);
            case "south" -> quad(c, pose, argb, light, 0, 0, 1, x0, y1, z1, x0, y0, z1, x1, y0, z1, x1, y1, z1, u0, v0, u1, v1);
            case "west" -> quad(c, pose, argb, light, -1, 0, 0, x0, y1, z0, x0, y0, z0, x0, y0, z1, x0, y1, z1, u0, v0, u1, v1);
            case "east" -> quad(c, pose, argb, light, 1, 0, 0, x1, y1, z1, x1, y0, z1, x1, y0, z0, x1, y1, z0, u0, v0, u1, v1);
            case "up" -> quad(c, pose, argb, light, 0, 1, 0, x0, y1, z0, x0, y1, z1, x1, y1, z1, x1, y1, z0, u0, v0, u1, v1);
            case "down" -> quad(c, pose, argb, light, 0, -1, 0, x0, y0, z1, x0, y0, z0, x1, y0, z0, x1, y0, z1, u0, v0, u1, v1);
            default -> { /* unknown direction — skip rather than guess */ }
        }
    }

    private static void quad(VertexConsumer c, PoseStack.Pose pose, int argb, int light,
                             float nx, float ny, float nz,
                             float ax, float ay, float az, float bx, float by, float bz,
                             float cx, float cy, float cz, float dx, float dy, float dz,
                             float u0, float v0, float u1, float v1) {
        // Corners a..d get UVs (u0,v0), (u0,v1), (u1,v1), (u1,v0), so v runs along a→b and u along
        // b→c.
        vertex(c, pose, ax, ay, az, u0, v0, argb, light, nx, ny, nz);
        vertex(c, pose, bx, by, bz, u0, v1, argb, light, nx, ny, nz);
        vertex(c, pose, cx, cy, cz, u1, v1, argb, light, nx, ny, nz);
        vertex(c, pose, dx, dy, dz, u1, v0, argb, light, nx, ny, nz);
    }

    private static void vertex(VertexConsumer c, PoseStack.Pose pose,
                               float x, float y, float z, float u, float v,
                               int argb, int light, float nx, float ny, float nz) {
        // Each channel is masked to 0..255 and passed as r, g, b, a, so 0x80FFFFFF gives 255, 255,
        // 255 with alpha 128.
        c.addVertex(pose, x, y, z)
                .setColor(argb >> 16 & 0xFF, argb >> 8 & 0xFF, argb & 0xFF, argb >>> 24 & 0xFF)
                .setUv(u, v)
                .setOverlay(OverlayTexture.NO_OVERLAY)
                .setLight(light)
                .setNormal(pose, nx, ny, nz);
    }
}
