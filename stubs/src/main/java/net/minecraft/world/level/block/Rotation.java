// Stand-in for Minecraft's Rotation: a quarter-turn count about the vertical axis.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE(0),
    CLOCKWISE_90(1),
    CLOCKWISE_180(2),
    COUNTERCLOCKWISE_90(3);

    private final int quarters;

    Rotation(int quarters) {
        this.quarters = quarters;
    }

    /** The direction turned clockwise (seen from above); up and down stay. */
    public Direction rotate(Direction direction) {
        if (!direction.getAxis().isHorizontal()) {
            return direction;
        }
        Direction out = direction;
        for (int i = 0; i < quarters; i++) {
            out = out.getClockWise();
        }
        return out;
    }

    public Rotation getRotated(Rotation other) {
        return values()[(quarters + other.quarters) % 4];
    }
}
