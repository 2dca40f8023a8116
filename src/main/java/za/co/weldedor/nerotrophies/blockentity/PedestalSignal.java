package za.co.weldedor.nerotrophies.blockentity;

import java.util.Optional;

import za.co.weldedor.nerolandcore.trophy.TrophyTier;

/**
 * Comparator output for a pedestal, mapping what it shows onto the 0-15 range: nothing mounted
 * is 0, a replica or an entry without a tier is 1, a real trophy is its tier - Bronze 4,
 * Silver 8, Gold 12, Nero 15.
 */
public final class PedestalSignal {
    private PedestalSignal() {
    }

    /**
     * hasItem wins over everything, and replica wins over tier. The switch has no default, so each
     * new tier needs its own value here.
     */
    public static int of(boolean hasItem, Optional<TrophyTier> tier, boolean replica) {
        if (!hasItem) return 0;
        if (replica || tier.isEmpty()) return 1;
        return switch (tier.get()) {
            case BRONZE -> 4;
            case SILVER -> 8;
            case GOLD -> 12;
            case NERO -> 15;
        };
    }
}
