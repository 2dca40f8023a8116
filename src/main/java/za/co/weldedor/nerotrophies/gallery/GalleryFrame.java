package za.co.weldedor.nerotrophies.gallery;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/**
 * Where the hall stands: an origin, the direction it runs in and its length.
 * Every position in the hall is computed from here, so building and clearing
 * always agree on where each block is.
 */
public record GalleryFrame(BlockPos origin, Direction forward, int length) {
    /** The side walls' offsets across the hall. */
    public static final int W_MIN = -21;

    public static final int W_MAX = 21;

    /**
     * The span is inclusive: 21 - (-21) + 1 = 43 blocks across.
     */
    public static final int WIDTH = W_MAX - W_MIN + 1;

    public static final int HEIGHT = 8;

    public GalleryFrame {
        // pos and right() step only along X and Z, so a vertical facing has no meaning here.
        if (!forward.getAxis().isHorizontal()) {
            throw new IllegalArgumentException("the hall faces a horizontal direction");
        }
        if (length < 1) {
            throw new IllegalArgumentException("length");
        }
    }

    /** The hall starting two blocks in front of the player's feet, one block down. */
    public static GalleryFrame inFrontOf(BlockPos feet, Direction forward, int length) {
        // Feet at (0, 64, 0) facing south give an origin of (0, 63, 2).
        return new GalleryFrame(feet.relative(forward, 2).below(), forward, length);
    }

    /** The right-hand side when facing into the hall. */
    public Direction right() {
        return forward.getClockWise();
    }

    /** The world position of layout coordinates: along, across and up. */
    public BlockPos pos(int l, int w, int y) {
        // l runs forward, w runs to the right and y runs up. Facing north, with east to the right,
        // pos(3, -2, 1) is the origin plus (-2, 1, -3).
        Direction right = right();
        return origin.offset(
                forward.getStepX() * l + right.getStepX() * w,
                y,
                forward.getStepZ() * l + right.getStepZ() * w);
    }

    public BlockPos pos(Local local) {
        return pos(local.l(), local.w(), local.y());
    }

    /** The world direction a layout facing maps to in this frame. */
    public Direction world(GalleryPiece.Face face) {
        return switch (face) {
            case TO_ENTRANCE -> forward.getOpposite();
            case AWAY -> forward;
            case LEFT -> right().getOpposite();
            case RIGHT -> right();
            case DOWN -> Direction.DOWN;
        };
    }

    /** The number of blocks the hall occupies. */
    public int cells() {
        // A hall of length 10 has 10 × 43 × 8 = 3440 cells. Every phase of a job walks this many
        // indices.
        return length * WIDTH * HEIGHT;
    }

    /** A cell by its index in plan order. */
    public BlockPos pos(int index) {
        return pos(GalleryPlan.local(index));
    }

    /** A block inside the hall in layout coordinates. */
    public record Local(int l, int w, int y) {}
}
