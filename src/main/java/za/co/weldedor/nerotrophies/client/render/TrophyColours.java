package za.co.weldedor.nerotrophies.client.render;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.trophy.TrophyTier;

/**
 * The shared ARGB palette and the per-tier colour ramps.
 */
public final class TrophyColours {

    // --- base tones ---
    public static final int G_DARK = 0xFF1A1D22;
    public static final int GRAPHITE = 0xFF2C3137;
    public static final int STEEL = 0xFF7A8492;
    public static final int STEEL_DK = 0xFF424A56;
    public static final int GLASS = 0xFF0B1119;
    public static final int PANEL = 0xFF141C26;
    public static final int PANEL_EDGE = 0xFF2A3A4D;
    public static final int TRACK = 0xFF1E2A3A;

    // --- text and accents ---
    public static final int TEXT = 0xFFE8ECF4;
    public static final int TEXT_2 = 0xFF97A6BC;
    public static final int TEXT_FAINT = 0xFF5C6B82;
    public static final int ACCENT = 0xFFA77BFF;
    public static final int ACCENT_BRIGHT = 0xFFD3BEFF;
    public static final int ACCENT_DIM = 0xFF4A3878;

    // --- finish helpers ---
    public static final int VELVET = 0xFF1B1428;
    public static final int PRISM_A = 0xFF2FE6C8;
    public static final int PRISM_MID = 0xFF60D4E8;
    public static final int PRISM_B = 0xFF9B6BFF;

    // --- REPLICA ---
    public static final int REPLICA = 0xFF5E646C;
    public static final int REPLICA_DK = 0xFF3F444B;
    public static final int REPLICA_TEXT = 0xFF8A919A;

    public static final int GHOST_UNKNOWN = 0xFF97A6BC;
    public static final int DEFAULT_FINISH = 0xFF4A525C;

    private TrophyColours() {}

    // --- tier-keyed ramps; a null tier gets a neutral tone ---

    /** The tier's base colour. */
    public static int base(@Nullable TrophyTier tier) {
        // A null tier gets neutral tones throughout. hilite() is the only ramp that gives 0
        // instead.
        if (tier == null) return TEXT_2;
        // The switch has no default, so adding a tier constant will not compile until every ramp
        // maps it.
        return switch (tier) {
            case BRONZE -> 0xFFA5673A;
            case SILVER -> 0xFF9AA7B6;
            case GOLD -> 0xFFD9A520;
            case NERO -> 0xFF2FE6C8;
        };
    }

    /** The tier's darkest shade. */
    public static int deep(@Nullable TrophyTier tier) {
        if (tier == null) return PANEL;
        return switch (tier) {
            case BRONZE -> 0xFF3A2218;
            case SILVER -> 0xFF2E3640;
            case GOLD -> 0xFF4A3208;
            case NERO -> 0xFF0B0E13;
        };
    }

    /** Text colour for the tier. */
    public static int ink(@Nullable TrophyTier tier) {
        if (tier == null) return TEXT;
        return switch (tier) {
            case BRONZE -> 0xFFF0C9A4;
            case SILVER -> 0xFFE8ECF4;
            case GOLD -> 0xFFFFE9A0;
            case NERO -> 0xFFA8F0EA;
        };
    }

    /** Glow tint for the tier. */
    public static int glow(@Nullable TrophyTier tier) {
        if (tier == null) return STEEL_DK;
        return switch (tier) {
            case BRONZE -> 0xFFE8915A;
            case SILVER -> 0xFFCFE2F5;
            case GOLD -> 0xFFFFDF6B;
            case NERO -> 0xFF2FE6C8;
        };
    }

    /** Highlight colour for the tier; none for a null tier. */
    public static int hilite(@Nullable TrophyTier tier) {
        // 0 is fully transparent black, so a null tier's highlight draws invisibly.
        if (tier == null) return 0;
        return switch (tier) {
            case BRONZE -> 0xFFD9824A;
            case SILVER -> 0xFFC9D3DF;
            case GOLD -> 0xFFFFDF3A;
            case NERO -> 0xFF2FE6C8;
        };
    }

    /**
     * Multiplies each colour channel by {@code factor}, clamped to 255;
     * alpha is kept.
     */
    public static int scale(int argb, float factor) {
        // A factor above 1 brightens, with each channel capped at 255. For 0xFF808080, ×1.5 gives
        // 0xFFC0C0C0, and ×2.5 clamps to 0xFFFFFFFF.
        int r = Math.min(255, (int) (((argb >> 16) & 0xFF) * factor));
        int g = Math.min(255, (int) (((argb >> 8) & 0xFF) * factor));
        int b = Math.min(255, (int) ((argb & 0xFF) * factor));
        // The alpha bits are copied as they are.
        return (argb & 0xFF000000) | (r << 16) | (g << 8) | b;
    }

    /** Replaces the alpha channel with {@code alpha}, clamped to 0..1. */
    public static int alpha(int argb, float alpha) {
        // Truncates rather than rounds: 0.5 gives 127 (0x7F), 1 gives 255. Out-of-range input
        // clamps first, so -1 gives alpha 0.
        return ((int) (Math.max(0f, Math.min(1f, alpha)) * 255f) << 24) | (argb & 0xFFFFFF);
    }
}
