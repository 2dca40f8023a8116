package za.co.weldedor.nerotrophies.client.particle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleProvider;
import net.minecraft.client.particle.SpriteSet;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.blockentity.CabinetBlockEntity;
import za.co.weldedor.nerotrophies.blockentity.DisplayBlockEntity;
import za.co.weldedor.nerotrophies.blockentity.PedestalBlockEntity;
import za.co.weldedor.nerotrophies.blockentity.TrophyBlockEntity;
import za.co.weldedor.nerotrophies.client.render.TrophyColours;
import za.co.weldedor.nerotrophies.client.render.TrophyLook;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.registry.ModParticles;

/**
 * The trophies' particles on the client: the one-shot burst that marks an award at the player's chest,
 * bursts for trophies and completed cabinets appearing nearby, and the ambient idle of gold and nero
 * trophies close to the player.
 */
public final class TrophyParticles {
    private TrophyParticles() {
    }

    /** Squared distance from the eye within which gold and nero trophies give off idle particles. */
    private static final double IDLE_RANGE_SQ = 64D;

    /** Chunks around the player's chunk to scan (1: the 3×3 chunks around the player). */
    private static final int SCAN_CHUNKS = 1;

    /** Burst kind for a completed cabinet collection. */
    private static final int COLLECTION = -2;

    /** Delayed actions, each with its remaining ticks. */
    private static final List<Pending> PENDING = new ArrayList<>();

    /** Trophies seen nearby and their tier; -1 for one that is not genuine. */
    private static final Map<Long, Integer> TROPHIES = new HashMap<>();

    /** Cabinets seen nearby and whether their collection is complete. */
    private static final Map<Long, Boolean> CABINETS = new HashMap<>();

    /** Per-trophy ambient countdown, in ticks. */
    private static final Map<Long, Integer> IDLE = new HashMap<>();

    /** Chunks scanned on the last pass. A chunk not scanned before is an approach, never an award. */
    private static final Set<Long> SCANNED = new HashSet<>();

    /** The world the tracking belongs to; the maps are cleared when it changes. */
    @Nullable
    private static ClientLevel lastLevel;

    /** Receives the particle provider registrations. */
    public interface Sink {
        void register(SimpleParticleType type,
                Function<SpriteSet, ParticleProvider<SimpleParticleType>> factory);
    }

    /** An action to run once its tick counter reaches zero. */
    private record Pending(Runnable action, int[] ticks) {
    }

    /** Registers a provider for every particle type of this mod. */
    public static void registerAll(Sink sink) {
        sink.register(ModParticles.TROPHY_SPARK.get(),
                s -> new TrophyParticle.Provider(s, TrophyParticle.Kind.SPARK));
        sink.register(ModParticles.TROPHY_GLINT.get(),
                s -> new TrophyParticle.Provider(s, TrophyParticle.Kind.GLINT));
        sink.register(ModParticles.TROPHY_SHARD.get(),
                s -> new TrophyParticle.Provider(s, TrophyParticle.Kind.SHARD));
        sink.register(ModParticles.TROPHY_RING.get(),
                s -> new TrophyParticle.Provider(s, TrophyParticle.Kind.RING));
        sink.register(ModParticles.TROPHY_MOTE.get(),
                s -> new TrophyParticle.Provider(s, TrophyParticle.Kind.MOTE));
    }

    // --- the two moments ------------------------------------------------

    /** A full burst of the tier's kind in front of the player's chest. */
    public static void awardBurst(TrophyTier tier) {
        // Without a player or level nothing is spawned, and the burst is dropped.
        Vec3 at = chest();
        if (at != null) {
            burst(at, tier.ordinal(), 1f);
        }
    }

    /** A full collection burst in front of the player's chest. */
    public static void collectionBurst() {
        Vec3 at = chest();
        if (at != null) {
            burst(at, COLLECTION, 1f);
        }
    }

    /** A point just in front of and below the player's eyes, along the horizontal look direction. */
    @Nullable
    private static Vec3 chest() {
        Minecraft mc = Minecraft.getInstance();
        if (mc.player == null || mc.level == null) {
            return null;
        }
        Vec3 look = mc.player.getLookAngle();
        Vec3 flat = new Vec3(look.x, 0D, look.z);
        // Looking straight up or down leaves almost no horizontal component, so +z is used instead
        // of normalizing a near-zero vector.
        flat = flat.lengthSqr() < 1.0E-4D ? new Vec3(0D, 0D, 1D) : flat.normalize();
        // Eye position, moved 0.9 forward horizontally and 0.45 down.
        return mc.player.getEyePosition().add(flat.scale(0.9D)).add(0D, -0.45D, 0D);
    }

    private static void burst(Vec3 at, int kind, float factor) {
        RandomSource r = RandomSource.create();
        // The cases are TrophyTier ordinals (bronze 0 to nero 3), so reordering the enum changes
        // which burst a tier gets. Any other value, including COLLECTION, takes the default.
        switch (kind) {
            case 0 -> { // BRONZE: a few sparks
                int glow = TrophyColours.glow(TrophyTier.BRONZE);
                sparks(at, count(8, factor), glow, 12, 18, r);
            }
            case 1 -> { // SILVER: sparks and a couple of glints
                int glow = TrophyColours.glow(TrophyTier.SILVER);
                sparks(at, count(12, factor), glow, 14, 20, r);
                glints(at, count(2, factor), glow, false, 14, 20, r);
            }
            case 2 -> { // GOLD: sparks, glints and a ring
                int glow = TrophyColours.glow(TrophyTier.GOLD);
                sparks(at, count(18, factor), glow, 16, 26, r);
                glints(at, count(6, factor), glow, false, 16, 26, r);
                rings(at, count(1, factor), glow, false);
            }
            case 3 -> { // NERO: the shard cascade and up to two rings, four ticks apart
                shards(at, count(16, factor), 20, 34, r);
                glints(at, count(8, factor), 0, true, 20, 34, r);
                // This is 2 on the full setting and 1 on decreased, since (2+1)/2=1. One ring
                // shows now, and a second follows four ticks later only when the count is 2.
                int rings = count(2, factor);
                rings(at, Math.min(1, rings), 0, true);
                if (rings > 1) {
                    later(4, () -> rings(at, 1, 0, true));
                }
            }
            default -> { // COLLECTION: pale violet sparks, glints and a single ring
                int accent = TrophyColours.ACCENT_BRIGHT;
                sparks(at, count(10, factor), accent, 16, 26, r);
                glints(at, count(8, factor), accent, false, 16, 26, r);
                rings(at, count(1, factor), accent, false);
            }
        }
    }

    private static void sparks(Vec3 at, int n, int tint, int minLife, int maxLife, RandomSource r) {
        for (int i = 0; i < n; i++) {
            Vec3 dir = randomDir(r, false);
            double speed = 0.08D + r.nextDouble() * 0.08D;
            TrophyParticle p = spawn(ModParticles.TROPHY_SPARK.get(), at, dir.scale(speed));
            if (p != null) {
                // nextInt(max - min + 1) gives a lifetime from minLife to maxLife inclusive, so
                // maxLife must not be below minLife.
                p.life(minLife + r.nextInt(maxLife - minLife + 1)).tint(tint);
            }
        }
    }

    private static void shards(Vec3 at, int n, int minLife, int maxLife, RandomSource r) {
        for (int i = 0; i < n; i++) {
            Vec3 dir = randomDir(r, true);
            double speed = 0.05D + r.nextDouble() * 0.05D;
            TrophyParticle p = spawn(ModParticles.TROPHY_SHARD.get(), at, dir.scale(speed));
            if (p != null) {
                p.life(minLife + r.nextInt(maxLife - minLife + 1))
                        .prism(TrophyColours.PRISM_A, TrophyColours.PRISM_B);
            }
        }
    }

    private static void glints(Vec3 at, int n, int tint, boolean prism, int minLife, int maxLife, RandomSource r) {
        for (int i = 0; i < n; i++) {
            Vec3 pos = at.add(
                    (r.nextDouble() - 0.5D) * 0.7D,
                    (r.nextDouble() - 0.5D) * 0.6D,
                    (r.nextDouble() - 0.5D) * 0.7D);
            TrophyParticle p = spawn(ModParticles.TROPHY_GLINT.get(), pos, Vec3.ZERO);
            if (p != null) {
                p.life(minLife + r.nextInt(maxLife - minLife + 1));
                if (prism) {
                    p.prism(TrophyColours.PRISM_A, TrophyColours.PRISM_B);
                } else {
                    p.tint(tint);
                }
            }
        }
    }

    private static void rings(Vec3 at, int n, int tint, boolean prism) {
        for (int i = 0; i < n; i++) {
            TrophyParticle p = spawn(ModParticles.TROPHY_RING.get(), at, Vec3.ZERO);
            if (p != null) {
                if (prism) {
                    p.prism(TrophyColours.PRISM_A, TrophyColours.PRISM_B);
                } else {
                    p.tint(tint);
                }
            }
        }
    }

    /**
     * A random unit direction by rejection sampling, falling back to straight up after eight misses.
     * {@code upward} keeps the vertical component positive.
     */
    private static Vec3 randomDir(RandomSource r, boolean upward) {
        for (int i = 0; i < 8; i++) {
            double x = r.nextDouble() * 2D - 1D;
            // With upward, y lies in [0.2, 1.0], so the result always points up.
            double y = upward ? r.nextDouble() * 0.8D + 0.2D : r.nextDouble() * 2D - 1D;
            double z = r.nextDouble() * 2D - 1D;
            double len = Math.sqrt(x * x + y * y + z * z);
            // Points outside the unit ball are rejected so directions don't bunch toward the
            // cube's corners. The lower bound avoids dividing by a near-zero length.
            if (len > 1.0E-3D && len <= 1D) {
                return new Vec3(x / len, y / len, z / len);
            }
        }
        return new Vec3(0D, 1D, 0D);
    }

    @Nullable
    private static TrophyParticle spawn(SimpleParticleType type, Vec3 at, Vec3 velocity) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) {
            return null;
        }
        Particle p = mc.particleEngine.createParticle(type, at.x, at.y, at.z,
                velocity.x, velocity.y, velocity.z);
        // Null if the engine made no particle or made another class. Callers then skip styling,
        // and the particle itself is still spawned.
        return p instanceof TrophyParticle t ? t : null;
    }

    // --- the knobs ------------------------------------------------------

    /**
     * The particle count for the current particle setting: {@code n} scaled by {@code factor} and rounded
     * up, halved (rounding up) on decreased, nothing on minimal.
     */
    static int count(int n, float factor) {
        int status = status();
        if (status >= 2 || n <= 0) {
            return 0;
        }
        int scaled = (int) Math.ceil(n * factor);
        // For n=12 and factor 0.5 the count is ceil(6.0)=6, and on decreased it is (6+1)/2=3. For
        // n=1 and factor 0.5 it is ceil(0.5)=1, and stays 1 on decreased.
        return status == 1 ? (scaled + 1) / 2 : scaled;
    }

    private static int status() {
        // The ordinal is taken as 0 all, 1 decreased, 2 minimal. count and idle both depend on
        // that order.
        return Minecraft.getInstance().options.particles().get().ordinal();
    }

    private static void later(int ticks, Runnable action) {
        PENDING.add(new Pending(action, new int[] {ticks}));
    }

    // --- ambient and tracking -------------------------------------------

    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        // The reset happens before the null check, so leaving a world also clears the tracking.
        // clear() sets lastLevel to null, and the next line then records the new level.
        if (level != lastLevel) { // reload, rejoin, dimension change: every trophy in the world is new to us
            clear();
            lastLevel = level;
        }
        // While paused, queued actions wait and no ambient or arrival particles appear.
        if (level == null || mc.player == null || mc.isPaused()) {
            return; // no world, no player or paused: nothing runs
        }
        for (Iterator<Pending> it = PENDING.iterator(); it.hasNext(); ) {
            Pending p = it.next();
            // Counts down before testing, so an action queued with 4 runs on the fourth tick that
            // reaches this loop. It is removed before it runs. An action must not call later(),
            // because adding to PENDING while this iterator is open breaks the iteration.
            if (--p.ticks()[0] <= 0) {
                it.remove();
                p.action().run();
            }
        }
        scan(level, mc.player.getEyePosition());
    }

    private static void scan(ClientLevel level, Vec3 eye) {
        // Shifting right by 4 floors toward negative infinity, so x=-1 lies in chunk -1, not 0.
        int pcx = BlockPos.containing(eye).getX() >> 4;
        int pcz = BlockPos.containing(eye).getZ() >> 4;
        Set<Long> scanned = new HashSet<>();
        Map<Long, Integer> trophies = new HashMap<>();
        Map<Long, Boolean> cabinets = new HashMap<>();
        RandomSource r = level.getRandom();

        for (int cx = pcx - SCAN_CHUNKS; cx <= pcx + SCAN_CHUNKS; cx++) {
            for (int cz = pcz - SCAN_CHUNKS; cz <= pcz + SCAN_CHUNKS; cz++) {
                // Unloaded chunks stay out of SCANNED. When one loads, it counts as unseen and its
                // contents do not burst.
                if (!level.getChunkSource().hasChunk(cx, cz)) {
                    continue; // unloaded chunks are skipped
                }
                // Packs cx into the high 32 bits and cz into the low 32. The mask keeps a negative
                // cz from sign-extending over cx, so cx=1, cz=-1 gives 0x00000001FFFFFFFF.
                long chunkKey = (long) cx << 32 ^ (cz & 0xffffffffL);
                scanned.add(chunkKey);
                boolean known = SCANNED.contains(chunkKey);
                for (BlockEntity be : level.getChunk(cx, cz).getBlockEntities().values()) {
                    long key = be.getBlockPos().asLong();
                    if (be instanceof CabinetBlockEntity cabinet) {
                        // Only cabinets with a collection and pool index 0 are tracked, so other
                        // cabinets never burst.
                        if (cabinet.collection().isPresent() && cabinet.poolIndex() == 0) {
                            boolean complete = complete(cabinet);
                            cabinets.put(key, complete);
                            Boolean before = CABINETS.get(key);
                            // A cabinet that loads in already complete is not news; one seen turning
                            // complete in a chunk scanned before is.
                            if (known && complete && before != null && !before) {
                                burst(Vec3.atCenterOf(be.getBlockPos()).add(0D, 0.6D, 0D), COLLECTION, 0.5f);
                            }
                        }
                        // A cabinet is never treated as a display, whether or not it is tracked.
                        continue;
                    }
                    double top = topOf(be);
                    if (Double.isNaN(top)) {
                        continue;
                    }
                    // topOf returns a number only for trophy and pedestal entities, so this cast
                    // requires both to be DisplayBlockEntity.
                    int tier = genuineTier((DisplayBlockEntity) be);
                    if (tier == Integer.MIN_VALUE) {
                        continue; // empty: nothing to track, nothing to burst for
                    }
                    trophies.put(key, tier);
                    Vec3 at = new Vec3(be.getBlockPos().getX() + 0.5D,
                            be.getBlockPos().getY() + top, be.getBlockPos().getZ() + 0.5D);
                    // Arrival, not presence: only a trophy new in an already scanned chunk bursts.
                    if (known && tier >= 0 && !TROPHIES.containsKey(key)) {
                        burst(at, tier, 0.5f);
                    }
                    // Gold and nero are the two highest ordinals. A squared range of 64 is 8
                    // blocks from the eye.
                    if (tier >= TrophyTier.GOLD.ordinal() && at.distanceToSqr(eye) <= IDLE_RANGE_SQ) {
                        idle(key, tier, at, r);
                    }
                }
            }
        }

        // The maps are exactly what this pass saw: what left is forgotten, and returning is news.
        IDLE.keySet().retainAll(trophies.keySet());
        // Replacing, not merging, drops blocks that are gone. One that comes back into a known
        // chunk bursts again.
        TROPHIES.clear();
        TROPHIES.putAll(trophies);
        CABINETS.clear();
        CABINETS.putAll(cabinets);
        SCANNED.clear();
        SCANNED.addAll(scanned);
    }

    /** The height above the block at which a displayed trophy's particles appear; NaN for other blocks. */
    private static double topOf(BlockEntity be) {
        if (be instanceof TrophyBlockEntity) {
            return 0.8D;
        }
        if (be instanceof PedestalBlockEntity) {
            return 1.5375D;
        }
        return Double.NaN;
    }

    /**
     * The tier ordinal of the displayed item if it is a genuine trophy; -1 if something not genuine is
     * displayed, {@link Integer#MIN_VALUE} if the slot is empty.
     */
    private static int genuineTier(DisplayBlockEntity be) {
        TrophyStamp stamp = DisplayBlockEntity.stampOf(be.getItem(0));
        if (stamp == null) {
            // An empty slot is untracked. A displayed item without a stamp is tracked as not
            // genuine.
            return be.getItem(0).isEmpty() ? Integer.MIN_VALUE : -1;
        }
        if (stamp.token() == 0L) {
            return -1;
        }
        TrophyLook.Look look = TrophyLook.of(stamp, be.view(0));
        // A replica, or a look with no tier, counts as not genuine.
        return look.replica() || look.tier() == null ? -1 : look.tier().ordinal();
    }

    private static boolean complete(CabinetBlockEntity cabinet) {
        int members = cabinet.memberCount();
        if (members <= 0 || members > 63) {
            return false; // the mask is a long: at most 63 members fit
        }
        // For members=3 this gives 0b111 = 7, and the cabinet is complete only when mask bits 0 to
        // 2 are all set. Past 63, the shift count wraps modulo 64 in Java.
        long all = (1L << members) - 1L;
        return (cabinet.mask() & all) == all;
    }

    private static void idle(long key, int tier, Vec3 at, RandomSource r) {
        // Returning here on minimal also freezes the countdown.
        if (status() >= 2) {
            return;
        }
        boolean nero = tier == TrophyTier.NERO.ordinal();
        // On first sighting nero starts at 20 and gold at 60 to 100, and one is taken every tick.
        int left = IDLE.getOrDefault(key, nero ? 20 : 60 + r.nextInt(41)) - 1;
        if (left > 0) {
            IDLE.put(key, left);
            return;
        }
        if (nero) {
            // Nero gives one mote every 20 ticks.
            IDLE.put(key, 20);
            TrophyParticle p = spawn(ModParticles.TROPHY_MOTE.get(), at, new Vec3(0D, 0.02D, 0D));
            if (p != null) {
                p.prism(TrophyColours.PRISM_A, TrophyColours.PRISM_B);
            }
        } else {
            IDLE.put(key, 60 + r.nextInt(41)); // three to five seconds
            double side = r.nextBoolean() ? 0.22D : -0.22D;
            Vec3 tip = at.add(side, -0.12D, 0D);
            TrophyParticle p = spawn(ModParticles.TROPHY_GLINT.get(), tip, Vec3.ZERO);
            if (p != null) {
                p.life(16).tint(TrophyColours.glow(TrophyTier.GOLD));
            }
        }
    }

    /** Drops all pending actions and tracking state. */
    public static void clear() {
        PENDING.clear();
        TROPHIES.clear();
        CABINETS.clear();
        IDLE.clear();
        SCANNED.clear();
        lastLevel = null;
    }
}
