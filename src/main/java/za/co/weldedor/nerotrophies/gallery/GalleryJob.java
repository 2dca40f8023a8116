package za.co.weldedor.nerotrophies.gallery;

import java.util.ArrayList;
import java.util.List;
import java.util.function.LongSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.Identifier;

/**
 * One build or clear of the hall, stepped a limited number of blocks per tick.
 * A build first captures what stands in the frame, then places the hall and
 * fills it; a clear empties the frame and restores the captured blocks.
 */
public final class GalleryJob {
    public enum Kind {
        BUILD,
        CLEAR
    }

    public enum Phase {
        CAPTURE,
        PLACE,
        FILL,
        EMPTY,
        RESTORE,
        DONE
    }

    private final Kind kind;
    private final GalleryFrame frame;

    /** The blueprint. Null for a clear. */
    private final GalleryPlan plan;

    /** Collects the prior blocks during a build. Null for a clear. */
    private final GallerySnapshot.Builder capture;

    private GallerySnapshot snapshot;
    private Phase phase;
    private int cursor;
    private int ticks;

    private GalleryJob(Kind kind, GalleryFrame frame, GalleryPlan plan,
            GallerySnapshot.Builder capture, GallerySnapshot snapshot) {
        this.kind = kind;
        this.frame = frame;
        this.plan = plan;
        this.capture = capture;
        this.snapshot = snapshot;
        // A build starts by capturing and a clear by emptying. After that each kind moves through
        // its own phases in order.
        this.phase = kind == Kind.BUILD ? Phase.CAPTURE : Phase.EMPTY;
    }

    public static GalleryJob build(Identifier dimension, GalleryFrame frame, GalleryPlan plan) {
        // The same cursor indexes both the plan's cells and the frame's positions, so the lengths
        // must match.
        if (plan.length() != frame.length()) {
            throw new IllegalArgumentException("plan and frame lengths differ");
        }
        return new GalleryJob(Kind.BUILD, frame, plan,
                new GallerySnapshot.Builder(dimension, frame), null);
    }

    /** Tear down the hall and put back the blocks recorded in the snapshot. */
    public static GalleryJob clear(GallerySnapshot snapshot) {
        // The clear takes its frame from the snapshot, so it covers exactly the cells the build
        // captured.
        return new GalleryJob(Kind.CLEAR, snapshot.frame(), null, null, snapshot);
    }

    public Kind kind() {
        return kind;
    }

    public Phase phase() {
        return phase;
    }

    public boolean done() {
        return phase == Phase.DONE;
    }

    public int ticks() {
        return ticks;
    }

    public GalleryFrame frame() {
        return frame;
    }

    public GallerySnapshot snapshot() {
        return snapshot;
    }

    /**
     * Does up to {@code maxOps} block operations, stopping early once
     * {@code maxNanos} have passed on {@code clock}; at least one operation is
     * always done, so a tight time budget cannot stall the job. Returns true on
     * the step that finishes the capture and makes the snapshot available,
     * false otherwise.
     */
    public boolean step(GalleryWorld world, int maxOps, long maxNanos, LongSupplier clock) {
        // Counts every call, including calls made after the job is done.
        ticks++;
        long start = clock.getAsLong();
        int spent = 0;
        int cells = frame.cells();
        while (phase != Phase.DONE && spent < maxOps
                && (spent <= 0 || clock.getAsLong() - start < maxNanos)) {
            switch (phase) {
                case CAPTURE -> {
                    capture.put(cursor, world.capture(frame.pos(cursor)));
                    spent++;
                    if (++cursor >= cells) {
                        // The snapshot is complete before any block is replaced, so a later clear
                        // can put back every cell.
                        snapshot = capture.build(plates());
                        next(Phase.PLACE);
                        // Returns at once so the caller can store the snapshot before placement
                        // begins; the rest of this step's budget goes unused.
                        return true;
                    }
                }
                case PLACE -> {
                    BlockPos pos = frame.pos(cursor);

                    // Clear whatever stood here before placing the hall's block.
                    world.empty(pos);
                    world.placeBlock(pos, plan.cells()[cursor], frame);
                    spent++;
                    if (++cursor >= cells) {
                        next(Phase.FILL);
                    }
                }
                case FILL -> {
                    GalleryPiece piece = plan.cells()[cursor];
                    // Cells with no contents cost nothing from the budget, so one FILL step may
                    // scan far more than maxOps cells.
                    if (piece.hasContents()) {
                        // Contents go in only after every block of the hall is placed.
                        world.fill(frame.pos(cursor), piece, frame);
                        spent++;
                    }
                    if (++cursor >= cells) {
                        next(Phase.DONE);
                    }
                }
                case EMPTY -> {
                    world.empty(frame.pos(cursor));
                    spent++;
                    if (++cursor >= cells) {
                        next(Phase.RESTORE);
                    }
                }
                case RESTORE -> {
                    // Prior blocks are read back by the same index the capture stored them under.
                    world.restore(frame.pos(cursor), snapshot.prior(cursor));
                    spent++;
                    if (++cursor >= cells) {
                        next(Phase.DONE);
                    }
                }
                default -> {}
            }
        }
        return false;
    }

    private void next(Phase phase) {
        // Every phase walks the cells from index zero.
        this.phase = phase;
        this.cursor = 0;
    }

    private List<GallerySnapshot.Plate> plates() {
        List<GallerySnapshot.Plate> out = new ArrayList<>();
        for (GalleryPlan.PlateSpot spot : plan.plates()) {
            // Plate positions are turned into world coordinates through this frame when the
            // snapshot is built.
            out.add(new GallerySnapshot.Plate(frame.pos(spot.local()), spot.demo()));
        }
        return out;
    }
}
