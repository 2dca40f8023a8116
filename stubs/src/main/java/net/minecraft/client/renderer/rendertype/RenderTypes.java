// Stand-in for Minecraft's RenderTypes: the render types by kind and texture, one instance each.
package net.minecraft.client.renderer.rendertype;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private static final Map<String, RenderType> CACHE = new ConcurrentHashMap<>();

    private RenderTypes() {
    }

    public static RenderType entityTranslucent(Identifier texture) {
        return get("entity_translucent", texture, true, false);
    }

    public static RenderType entityTranslucentEmissive(Identifier texture) {
        return get("entity_translucent_emissive", texture, true, true);
    }

    private static RenderType get(String name, Identifier texture, boolean translucent, boolean emissive) {
        return CACHE.computeIfAbsent(name + "|" + texture,
                key -> new RenderType(name, texture, translucent, emissive));
    }
}
