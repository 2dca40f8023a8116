// Stand-in for Minecraft's SingleQuadParticle: a particle drawn as one camera-facing textured quad (kept, not drawn).
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class SingleQuadParticle extends Particle {
    protected TextureAtlasSprite sprite;
    /** Half the quad's side, in blocks. */
    protected float quadSize;
    protected float rCol = 1.0F;
    protected float gCol = 1.0F;
    protected float bCol = 1.0F;
    protected float alpha = 1.0F;
    /** Turn about the view axis, in radians; oRoll is last tick's. */
    protected float roll;
    protected float oRoll;

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) {
        super(level, x, y, z);
        this.sprite = sprite;
        // Fixed at 0.1 here; the game picks 0.1 to 0.2 at random, as 0.2 times a random number
        // from 0.5 to 1.
        this.quadSize = 0.1F;
    }

    protected SingleQuadParticle(ClientLevel level, double x, double y, double z,
            double xd, double yd, double zd, TextureAtlasSprite sprite) {
        super(level, x, y, z, xd, yd, zd);
        this.sprite = sprite;
        this.quadSize = 0.1F;
    }

    /** Which batch the quad is drawn in. */
    protected abstract Layer getLayer();

    protected void setSprite(TextureAtlasSprite sprite) {
        this.sprite = sprite;
    }

    /** Picks the frame of {@code sprites} for how far through its life it is. */
    public void setSpriteFromAge(SpriteSet sprites) {
        if (!removed) {
            setSprite(sprites.get(age, lifetime));
        }
    }

    public void setColor(float red, float green, float blue) {
        this.rCol = red;
        this.gCol = green;
        this.bCol = blue;
    }

    protected void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    /** The quad's half side at this point of the tick. */
    public float getQuadSize(float partialTick) {
        return quadSize;
    }

    public TextureAtlasSprite getSprite() {
        return sprite;
    }

    /** The layer, for whoever draws it. */
    public Layer layer() {
        return getLayer();
    }

    /** The tint and alpha as ARGB. */
    public int argb() {
        return channel(alpha) << 24 | channel(rCol) << 16 | channel(gCol) << 8 | channel(bCol);
    }

    /** The roll between last tick and this one. */
    public float getRoll(float partialTick) {
        return oRoll + (roll - oRoll) * partialTick;
    }

    private static int channel(float value) {
        return Math.round(Math.max(0F, Math.min(1F, value)) * 255F);
    }

    /**
     * A batch of particle quads.
     *
     * @param name        the batch name
     * @param translucent whether the quads blend with what is behind them
     */
    public record Layer(String name, boolean translucent) {
        public static final Layer OPAQUE = new Layer("opaque", false);
        public static final Layer TRANSLUCENT = new Layer("translucent", true);
    }
}
