// Stand-in for Minecraft's ParticleEngine: the client's live particles; makes them through the registered providers and ticks them (draws nothing).
package net.minecraft.client.particle;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

public class ParticleEngine {
    /** Makes a particle type's provider once its sprites are known. */
    @FunctionalInterface
    public interface SpriteParticleRegistration<T extends ParticleOptions> {
        ParticleProvider<T> create(SpriteSet sprites);
    }

    private final ResourceManager resources;
    private final Supplier<ClientLevel> level;
    private final Map<ParticleType<?>, ParticleProvider<?>> providers = new LinkedHashMap<>();
    private final Map<ParticleType<?>, MutableSpriteSet> spriteSets = new LinkedHashMap<>();
    private final List<Particle> particles = new ArrayList<>();
    private final RandomSource random = RandomSource.create();

    /**
     * @param resources where the particle definitions ({@code particles/<name>.json}) are read
     * @param level     the level the client shows now (null when in none)
     */
    public ParticleEngine(ResourceManager resources, Supplier<ClientLevel> level) {
        this.resources = resources;
        this.level = level;
        if (resources instanceof ReloadableResourceManager reloadable) {
            reloadable.registerReloadListener(this::reloadSprites);
        }
    }

    public <T extends ParticleOptions> void register(ParticleType<T> type, ParticleProvider<T> provider) {
        providers.put(type, provider);
    }

    /** Registers a provider that draws on the type's sprites, read from its particle definition. */
    public <T extends ParticleOptions> void register(ParticleType<T> type, SpriteParticleRegistration<T> registration) {
        MutableSpriteSet sprites = new MutableSpriteSet();
        sprites.rebind(readSprites(type));
        spriteSets.put(type, sprites);
        providers.put(type, registration.create(sprites));
    }

    /**
     * Makes a particle through the provider of its type and adds it to the live ones. Null when
     * the client is in no level, the type has no provider or the provider made none.
     */
    @Nullable
    public Particle createParticle(ParticleOptions options, double x, double y, double z,
            double xd, double yd, double zd) {
        ClientLevel current = level.get();
        if (current == null) {
            return null;
        }
        @SuppressWarnings("unchecked")
        ParticleProvider<ParticleOptions> provider = (ParticleProvider<ParticleOptions>) providers.get(options.getType());
        if (provider == null) {
            return null;
        }
        Particle particle = provider.createParticle(options, current, x, y, z, xd, yd, zd, random);
        if (particle != null) {
            add(particle);
        }
        return particle;
    }

    public void add(Particle particle) {
        // There is no cap here; the game drops the oldest particles once a render group holds
        // 16384.
        particles.add(particle);
    }

    /** Ticks every live particle once; removed ones and those of a level no longer shown are dropped. */
    public void tick() {
        ClientLevel current = level.get();
        // A particle may add particles while it ticks; those start ticking next time.
        List<Particle> ticking = new ArrayList<>(particles);
        for (Particle particle : ticking) {
            if (particle.level() != current) {
                particle.remove();
            } else {
                particle.tick();
            }
        }
        for (Iterator<Particle> it = particles.iterator(); it.hasNext(); ) {
            if (!it.next().isAlive()) {
                it.remove();
            }
        }
    }

    public void clearParticles() {
        particles.clear();
    }

    /** The live particles, oldest first. */
    public List<Particle> getParticles() {
        return Collections.unmodifiableList(particles);
    }

    public int countParticles() {
        return particles.size();
    }

    public boolean hasProvider(ParticleType<?> type) {
        return providers.containsKey(type);
    }

    /** The sprites of a type registered with a {@link SpriteParticleRegistration}; null otherwise. */
    @Nullable
    public SpriteSet getSpriteSet(ParticleType<?> type) {
        return spriteSets.get(type);
    }

    /** Re-reads every registered type's sprites; the providers keep their sprite sets. */
    public void reloadSprites() {
        spriteSets.forEach((type, sprites) -> sprites.rebind(readSprites(type)));
    }

    /**
     * The sprites listed under {@code textures} in {@code particles/<name>.json}. Without that
     * file (or for an unregistered type) the one missing sprite stands in.
     */
    private List<TextureAtlasSprite> readSprites(ParticleType<?> type) {
        Identifier id = BuiltInRegistries.PARTICLE_TYPE.getKey(type);
        if (id == null) {
            return List.of(TextureAtlasSprite.MISSING);
        }
        Optional<Resource> resource = resources.getResource(
                Identifier.fromNamespaceAndPath(id.getNamespace(), "particles/" + id.getPath() + ".json"));
        if (resource.isEmpty()) {
            return List.of(TextureAtlasSprite.MISSING);
        }
        try (Reader reader = resource.get().openAsReader()) {
            JsonObject root = JsonParser.parseReader(reader).getAsJsonObject();
            List<TextureAtlasSprite> out = new ArrayList<>();
            if (root.has("textures")) {
                for (JsonElement texture : root.getAsJsonArray("textures")) {
                    out.add(new TextureAtlasSprite(Identifier.parse(texture.getAsString())));
                }
            }
            return out;
        } catch (IOException | RuntimeException e) {
            System.out.println("[client] bad particle definition for " + id + ": " + e.getMessage());
            return List.of(TextureAtlasSprite.MISSING);
        }
    }

    /** A type's sprites, replaced in place when resources reload. */
    static final class MutableSpriteSet implements SpriteSet {
        private List<TextureAtlasSprite> sprites = List.of();

        void rebind(List<TextureAtlasSprite> sprites) {
            this.sprites = List.copyOf(sprites);
        }

        @Override
        public TextureAtlasSprite get(int age, int lifetime) {
            int last = sprites.size() - 1;
            // The game computes age times last over lifetime with no clamp, so a lifetime of 0
            // throws there. Here that case gives the last frame, and out-of-range ages are
            // clamped: age 30 of 20 with 4 frames gives 30*3/20 = 4, clamped to 3.
            int index = lifetime <= 0 ? last : (int) ((long) age * last / lifetime);
            return sprites.get(Math.max(0, Math.min(last, index)));
        }

        @Override
        public TextureAtlasSprite get(RandomSource random) {
            return sprites.get(random.nextInt(sprites.size()));
        }

        @Override
        public TextureAtlasSprite first() {
            // An empty definition has no first frame: this throws, as it would in the game.
            return sprites.get(0);
        }
    }
}
