/*
 * Builds per-facing outlines for the directional display blocks from one north-facing box, so each
 * block describes its shape once and gets all four horizontal facings.
 */
package za.co.weldedor.nerotrophies.block;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * Outline helpers for the directional display blocks. Not to be confused with
 * {@code net.minecraft.world.phys.shapes.Shapes}.
 */
final class Shapes {

    private Shapes() {
    }

    /**
     * The north-facing box, in pixels (0-16), and the same box turned about the vertical axis for
     * each other horizontal facing. A block facing north hangs on the wall behind it to the south,
     * so a wall box is given hugging z = 16.
     *
     * @return a shape for each of the four horizontal facings
     */
    static Map<Direction, VoxelShape> horizontal(double x1, double y1, double z1, double x2, double y2,
            double z2) {
        Map<Direction, VoxelShape> shapes = new EnumMap<>(Direction.class);
        // Only x and z are turned; y1 and y2 stay the same for every facing. Example: the wall box
        // x 0 to 16, z 14 to 16 becomes x 0 to 2, z 0 to 16 for EAST, and the minimum stays below
        // the maximum because 16 - z2 is at most 16 - z1.
        double[] box = {x1, z1, x2, z2};
        Direction facing = Direction.NORTH;
        for (int turn = 0; turn < 4; turn++) {
            shapes.put(facing, Block.box(box[0], y1, box[1], box[2], y2, box[3]));
            // A quarter turn clockwise (seen from above) maps (x, z) to (16 - z, x).
            box = new double[] {16 - box[3], box[0], 16 - box[1], box[2]};
            facing = facing.getClockWise();
        }
        // Map.copyOf returns an unmodifiable map, so callers cannot change the shared shapes.
        return Map.copyOf(shapes);
    }
}
