// Stand-in for Minecraft's Particle: one short-lived effect in the client level that moves and ages each tick.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.Vec3;

public abstract class Particle {
    /** Downward pull per tick at gravity 1, in blocks per tick per tick. */
    private static final double GRAVITY_PER_TICK = 0.04;

    protected final ClientLevel level;
    protected final RandomSource random = RandomSource.create();
    protected double xo;
    protected double yo;
    protected double zo;
    protected double x;
    protected double y;
    protected double z;
    protected double xd;
    protected double yd;
    protected double zd;
    /** Whether it would stop at blocks; the stand-in has no collision, so it never does. */
    protected boolean hasPhysics = true;
    protected boolean removed;
    protected int age;
    protected int lifetime;
    /** Fraction of {@link #GRAVITY_PER_TICK} pulling it down each tick; negative rises. */
    protected float gravity;
    /** Velocity kept per tick. */
    protected float friction = 0.98F;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        this.xo = x;
        this.yo = y;
        this.zo = z;
        // A second, give or take, unless the subclass says otherwise.
        this.lifetime = 15 + random.nextInt(11);
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        // Kept as given; the game's constructor adds random spread to the velocity and rescales
        // it.
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Ages by one tick; past its lifetime it is removed, otherwise it falls by gravity, moves and slows. */
    public void tick() {
        xo = x;
        yo = y;
        zo = z;
        if (age++ >= lifetime) {
            remove();
            return;
        }
        yd -= GRAVITY_PER_TICK * gravity;
        move(xd, yd, zd);
        xd *= friction;
        yd *= friction;
        zd *= friction;
    }

    /** Moves by the given amount; blocks do not stop it. */
    public void move(double dx, double dy, double dz) {
        setPos(x + dx, y + dy, z + dz);
    }

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public ClientLevel level() {
        return level;
    }

    public Vec3 getPos() {
        return new Vec3(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return new Vec3(xd, yd, zd);
    }

    public int getAge() {
        return age;
    }

    public int getLifetime() {
        return lifetime;
    }

    public void setLifetime(int lifetime) {
        this.lifetime = lifetime;
    }

    /**
     * Packed light to draw with: block light from what glows in the block it is in, full sky light
     * (the stand-in level has no light engine or shade).
     */
    protected int getLightCoords(float partialTick) {
        BlockPos pos = BlockPos.containing(x, y, z);
        int block = level.isLoaded(pos) ? level.getBlockState(pos).getLightEmission() : 0;
        return block << 4 | 15 << 20;
    }

    /** {@link #getLightCoords}, for whoever draws it. */
    public int lightCoords(float partialTick) {
        return getLightCoords(partialTick);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + x + ", " + y + ", " + z + ", age " + age + "/" + lifetime + "]";
    }
}
