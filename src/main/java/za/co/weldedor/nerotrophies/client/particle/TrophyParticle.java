package za.co.weldedor.nerotrophies.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SingleQuadParticle;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerotrophies.client.render.DisplayRenderer;

/**
 * Cast garnish. All particle behaviour lives here; callers pick a kind and a
 * handful of knobs (lifetime, fixed tint or prism tint).
 */
public class TrophyParticle extends SingleQuadParticle {

    /** The particle kinds, each with its own size and motion. */
    public enum Kind {
        /** Small moving particle. Gravity + fade. */
        SPARK(0.09F),
        /** Hangs in place and spins an eighth of a turn. */
        GLINT(0.14F),
        /** Random sprite that tumbles as it slowly drifts up, then fades. */
        SHARD(0.10F),
        /** Big anchored sprite with a short life. */
        RING(0.45F),
        /** Small mote that rises gently, then fades. */
        MOTE(0.04F);

        /**
         * Becomes the particle's quadSize.
         */
        final float size;
        Kind(float size) { this.size = size; }
    }

    private final SpriteSet sprites;
    private final Kind kind;
    private boolean prism;
    private int prismFrom, prismTo;

    protected TrophyParticle(ClientLevel level, double x, double y, double z,
                             double xd, double yd, double zd, SpriteSet sprites, Kind kind) {
        // The first sprite is only a placeholder. It is replaced at the end of the constructor.
        super(level, x, y, z, sprites.first());
        this.sprites = sprites;
        this.kind = kind;
        // No block collision: particles pass through terrain.
        this.hasPhysics = false;
        this.quadSize = kind.size;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
        // Defaults for kinds that keep their spawn velocity unchanged: no drag and no gravity.
        this.friction = 1.0F;
        this.gravity = 0F;
        // The default life is 16 ticks. RING and MOTE set their own life, and life() cannot change
        // it.
        this.lifetime = 16;

        switch (kind) {
            case SPARK -> {
                this.gravity = 0.03F;
                this.friction = 0.92F;
            }
            case GLINT, RING -> {
                this.xd = 0; this.yd = 0; this.zd = 0; // anchored
                this.lifetime = kind == Kind.RING ? 12 : 16;
            }
            case SHARD -> {
                this.gravity = -0.005F; // slow rise
                this.friction = 0.95F;
                // Random starting angle in [0, 2π).
                this.roll = random.nextFloat() * ((float) Math.PI) * 2F;
                this.oRoll = this.roll;
            }
            case MOTE -> {
                this.xd = 0; this.yd = 0.02; this.zd = 0; // gentle rise
                this.lifetime = 30;
            }
        }
        if (kind == Kind.SHARD) {
            // SHARD keeps one randomly chosen sprite for its whole life, because tick never
            // re-picks it. The other kinds animate by age.
            setSprite(sprites.get(random));
        } else {
            setSpriteFromAge(sprites);
        }
    }

    /** Caller-tunable lifetime; rings and motes keep their own. */
    public TrophyParticle life(int ticks) {
        // Clamped to at least 1 tick, so every value of ticks gives a valid lifetime.
        if (kind != Kind.RING && kind != Kind.MOTE) this.lifetime = Math.max(1, ticks);
        return this;
    }

    /** Fixed tint from an ARGB colour; the alpha byte is ignored. */
    public TrophyParticle tint(int argb) {
        this.prism = false;
        // Example: 0xFF3366CC gives r = 0x33 / 255 = 0.2, g = 0.4, b = 0.8.
        setColor(((argb >> 16) & 0xFF) / 255F, ((argb >> 8) & 0xFF) / 255F, (argb & 0xFF) / 255F);
        return this;
    }

    /** Prism: the tint blends from one colour to the other as the particle ages. */
    public TrophyParticle prism(int from, int to) {
        this.prism = true;
        this.prismFrom = from;
        this.prismTo = to;
        // Colour at t = 0, so the first frame already shows the from colour.
        applyPrism(0F);
        return this;
    }

    private void applyPrism(float t) {
        // The alpha bytes are ignored, and each channel blends on its own.
        float r = lerp(t, (prismFrom >> 16) & 0xFF, (prismTo >> 16) & 0xFF);
        float g = lerp(t, (prismFrom >> 8) & 0xFF, (prismTo >> 8) & 0xFF);
        float b = lerp(t, prismFrom & 0xFF, prismTo & 0xFF);
        setColor(r / 255F, g / 255F, b / 255F);
    }

    private static float lerp(float t, int a, int b) {
        // t = 0 gives a and t = 1 gives b. For example, a = 0, b = 255 and t = 0.5 gives 127.5.
        return a + (b - a) * t;
    }

    public SingleQuadParticle.Layer getLayer() {
        return SingleQuadParticle.Layer.TRANSLUCENT;
    }

    @Override
    public void tick() {
        super.tick();
        // super.tick removes the particle at the end of its life, and a removed particle is not
        // updated further.
        if (this.removed) return;
        // The fraction of life elapsed, running from 0 toward 1. The max guards against a zero
        // lifetime.
        float t = (float) age / Math.max(1, lifetime);
        switch (kind) {
            case SPARK -> {
                setSpriteFromAge(sprites);
                // Fully opaque for the first two thirds, then a linear fade. For example, t = 0.8
                // gives alpha 0.6.
                setAlpha(t < 0.6666667F ? 1F : Math.max(0F, (1F - t) * 3F));
            }
            case GLINT -> {
                setSpriteFromAge(sprites);
                oRoll = roll;
                // Reaches π/4, an eighth of a turn, at the end of life.
                roll = t * ((float) Math.PI) / 4F;
            }
            case SHARD -> {
                oRoll = roll;
                // 0.25 radians per tick. oRoll keeps the previous angle for smooth interpolation.
                roll += 0.25F;
                // Fades over the last 30%. For example, t = 0.85 gives alpha 0.5.
                setAlpha(t < 0.7F ? 1F : Math.max(0F, (1F - t) / 0.3F));
            }
            case RING -> setSpriteFromAge(sprites);
            case MOTE -> {
                // Reset every tick, so the rise stays constant whatever drag or gravity is set.
                yd = 0.02;
                setAlpha(t < 0.7F ? 1F : Math.max(0F, (1F - t) / 0.3F));
            }
        }
        // Runs after the kind logic and overwrites the colour every tick. Calling tint() turns it
        // off.
        if (prism) applyPrism(t);
    }

    protected int getLightCoords(float partialTick) {
        // Packed sky and block light both at their maximum, so the level's lighting never dims the
        // particle.
        return DisplayRenderer.FULL_BRIGHT;
    }

    public static final class Provider implements ParticleProvider<SimpleParticleType> {
        private final SpriteSet sprites;
        private final Kind kind;

        public Provider(SpriteSet sprites, Kind kind) {
            this.sprites = sprites;
            this.kind = kind;
        }

        @Override
        public @Nullable Particle createParticle(SimpleParticleType options, ClientLevel level,
                                                 double x, double y, double z,
                                                 double xd, double yd, double zd,
                                                 RandomSource random) {
            return new TrophyParticle(level, x, y, z, xd, yd, zd, sprites, kind);
        }
    }
}
