package za.co.weldedor.nerotrophies.client;

import java.util.List;

import net.minecraft.network.chat.Component;

/**
 * Tooltip lines for gauge displays, with grouped digits for exact amounts.
 */
public final class GaugeTooltips {
    private GaugeTooltips() {
    }

    private static Component tr(String key, Object... args) {
        // Every key shares the nerotrophies.gui.gauge. prefix.
        return Component.translatable("nerotrophies.gui.gauge." + key, args);
    }

    /** Earned out of total; a non-positive total reads as none rather than complete. */
    public static void count(List<Component> out, long earned, long total) {
        if (total <= 0L) {
            out.add(tr("count.none"));
            return;
        }
        out.add(tr("count.percent", GaugeMath.percent(earned, total)));
        // Earned beyond total clamps the remainder to 0, so the line reads done while percent caps
        // at 100.
        long left = Math.max(0L, total - earned);
        out.add(left == 0L ? tr("count.done") : tr("count.left", GaugeMath.grouped(left)));
    }

    /** Progress against a target, clamped to 0..target so an over-report reads as done, never
     *  as a negative remainder. Nothing is added for a non-positive target. */
    public static void progress(List<Component> out, long progress, long target) {
        if (target <= 0L) return;
        // Example: 150 of 100 shows 100/100 at 100%, and -5 shows 0.
        long shown = Math.max(0L, Math.min(progress, target));
        out.add(tr("progress.amount", GaugeMath.grouped(shown), GaugeMath.grouped(target),
                GaugeMath.percent(shown, target)));
        long left = target - shown;
        // When the target is reached, no remainder line is added.
        if (left > 0L) out.add(tr("progress.left", GaugeMath.grouped(left)));
    }
}
