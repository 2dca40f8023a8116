/*
 * Holds the server's tunable values in one Values object that init fills from JSON, and each
 * static getter reads the current object. Until init runs, the getters return the built-in
 * defaults. Any read or write failure replaces the whole object with defaults, and the announce
 * tier set is then rebuilt from whichever object was kept.
 */
package za.co.weldedor.nerotrophies.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.NeroTrophiesCommon;
import za.co.weldedor.nerotrophies.platform.Services;

/**
 * Server settings, read from {@code nerotrophies.json} in the loader's config folder. A missing file
 * is written with the defaults; a missing key keeps its default.
 */
public final class NeroTrophiesConfig {
    /** The file's fields, named as written. */
    private static final class Values {
        /**
         * These starting values are what Gson leaves in place for keys the file omits, since it
         * builds Values through its no-argument constructor. They are also what a freshly written
         * file contains.
         */
        int retro_players_per_tick = 2;
        int retro_checks_per_tick = 50;
        long retro_millis_per_tick = 2;
        long reclaim_cooldown_millis = 600_000L;
        List<String> announce_tiers = List.of("gold", "nero");
        boolean rewards_enabled = true;
        Map<String, Long> coins = Map.of("bronze", 10L, "silver", 25L, "gold", 50L, "nero", 100L);
        int poll_interval_ticks = 20;
        String telemetry_dsn = "";
    }

    /**
     * Pretty printing writes the default file one key per line, so it can be edited by hand.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * volatile, because init swaps in a whole new Values and getters on other threads must see the
     * new object once it is published.
     */
    private static volatile Values values = new Values();
    /**
     * Computed from the defaults when the class loads, so announceTiers() has an answer before
     * init runs.
     */
    private static volatile Set<TrophyTier> announceTiers = parseTiers(values.announce_tiers);

    private NeroTrophiesConfig() {
    }

    /** Reads the file, writing it with the defaults when it is absent. */
    public static void init() {
        final Path file = Services.PLATFORM.getConfigDir().resolve("nerotrophies.json");
        try {
            if (Files.exists(file)) {
                try (Reader reader = Files.newBufferedReader(file)) {
                    final Values read = GSON.fromJson(reader, Values.class);
                    // Gson returns null for an empty file, which falls back to defaults instead of
                    // leaving values null.
                    values = read == null ? new Values() : read;
                }
            } else {
                // The config folder may not exist yet, so it is created first; createDirectories
                // does nothing when it already exists.
                Files.createDirectories(file.getParent());
                try (Writer writer = Files.newBufferedWriter(file)) {
                    GSON.toJson(values, writer);
                }
            }
        } catch (IOException | JsonParseException e) {
            NeroTrophiesCommon.LOGGER.warn("[NeroTrophies] config {} unreadable, using defaults ({})", file, e.toString());
            values = new Values();
        }
        announceTiers = parseTiers(values.announce_tiers);
    }

    /** Retroactive passes started per tick; 0 starts none. */
    public static int retroPlayersPerTick() {
        return values.retro_players_per_tick;
    }

    /** Retroactive condition checks per tick. */
    public static int retroChecksPerTick() {
        return values.retro_checks_per_tick;
    }

    /** Wall-clock budget of the retroactive pass per tick, in milliseconds. */
    public static long retroMillisPerTick() {
        return values.retro_millis_per_tick;
    }

    /** Time between two claims of one trophy; 0 or less turns the cooldown off. */
    public static long reclaimCooldownMillis() {
        return values.reclaim_cooldown_millis;
    }

    /** The tiers announced in chat; unknown names are skipped. */
    public static Set<TrophyTier> announceTiers() {
        return announceTiers;
    }

    public static boolean rewardsEnabled() {
        return values.rewards_enabled;
    }

    /** Credits paid for a trophy of this tier whose definition names no reward. */
    public static long coinsFor(final TrophyTier tier) {
        // A file that sets coins to null, or leaves out the tier's key, pays 0. With the defaults,
        // the tier whose serialized name is "gold" pays 50.
        final Long coins = values.coins == null ? null : values.coins.get(tier.getSerializedName());
        return coins == null ? 0L : coins;
    }

    /** Ticks between two polls of a player's counted triggers. */
    public static int pollIntervalTicks() {
        return values.poll_interval_ticks;
    }

    /** Where crash reports go; empty keeps telemetry off. */
    public static String telemetryDsn() {
        return values.telemetry_dsn;
    }

    /**
     * Each name is lower-cased before it is compared with every tier's serialized name, so "Gold"
     * and "gold" pick the same tier. A repeated name adds nothing more to the EnumSet, and a null
     * list gives an empty set.
     */
    private static Set<TrophyTier> parseTiers(final List<String> names) {
        final Set<TrophyTier> out = EnumSet.noneOf(TrophyTier.class);
        if (names != null) {
            for (final String name : names) {
                for (final TrophyTier tier : TrophyTier.values()) {
                    if (tier.getSerializedName().equals(name.toLowerCase(Locale.ROOT))) {
                        out.add(tier);
                    }
                }
            }
        }
        return out;
    }
}
