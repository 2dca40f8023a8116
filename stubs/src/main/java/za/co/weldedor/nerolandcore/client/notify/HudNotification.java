// Stand-in for NeroLandCore's HudNotification: one HUD notice, its owner, how long it stays up and how it paints itself.
package za.co.weldedor.nerolandcore.client.notify;

import java.util.Objects;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public record HudNotification(String ownerId, long durationMs, int width, int height, Painter painter) {
    /** How long a notice stays up when its builder is given no duration. */
    public static final long DEFAULT_DURATION_MS = 5000L;

    public HudNotification {
        Objects.requireNonNull(ownerId, "ownerId");
        Objects.requireNonNull(painter, "painter");
        if (durationMs <= 0L) {
            throw new IllegalArgumentException("duration must be positive: " + durationMs);
        }
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("size must be positive: " + width + "x" + height);
        }
    }

    /**
     * Paints the notice with the pose moved to its top-left corner, so it draws in
     * (0, 0)–(width, height).
     */
    @FunctionalInterface
    public interface Painter {
        /**
         * @param ageMs how long the notice has been shown, in milliseconds
         * @param dim   how far it is faded out: 0 while fully shown, rising to 1 as it comes in
         *              and as it goes
         */
        void paint(GuiGraphicsExtractor graphics, Font font, long ageMs, float dim);
    }

    public static Builder builder(String ownerId) {
        return new Builder(ownerId);
    }

    public static final class Builder {
        private final String ownerId;
        private long durationMs = DEFAULT_DURATION_MS;
        private int width;
        private int height;
        private Painter painter;

        private Builder(String ownerId) {
            this.ownerId = Objects.requireNonNull(ownerId, "ownerId");
        }

        public Builder duration(long millis) {
            this.durationMs = millis;
            return this;
        }

        public Builder painter(int width, int height, Painter painter) {
            this.width = width;
            this.height = height;
            this.painter = painter;
            return this;
        }

        public HudNotification build() {
            if (painter == null) {
                throw new IllegalStateException("notification of " + ownerId + " has no painter");
            }
            return new HudNotification(ownerId, durationMs, width, height, painter);
        }
    }
}
