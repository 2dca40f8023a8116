/*
 * Holds one player's trophy state: a name and when it was captured, two opt-in flags, earned
 * awards keyed by trophy id, completed collections and paid trophies. It is persisted through a
 * Codec that converts to and from a private Dto record. Getters hand out read-only views, while
 * mutators and the three collections are package-private, so changes come from same-package code
 * such as TrophyState. Loading sanitises the stored name, caps each collection at TrophyState
 * limits, and keeps the first of any duplicate earned ids.
 */
package za.co.weldedor.nerotrophies.data;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.resources.Identifier;

import za.co.weldedor.nerotrophies.component.TrophyStamp;

/**
 * Everything we remember about one player. Mutable.
 */
public final class TrophyRecord {
    /** Longest name we will hold, in chars. */
    public static final int NAME_MAX = 32;

    private final UUID id;
    private String name;
    /**
     * setName writes name and nameAt together.
     */
    private long nameAt;

    /** One award. {@code token} is mutable. */
    public static final class Earned {
        private final Identifier trophy;
        private final long at;
        private long token;
        private boolean claimed;
        private long lastClaim;

        Earned(final Identifier trophy, final long at, final long token, final boolean claimed,
               final long lastClaim) {
            this.trophy = trophy;
            this.at = at;
            this.token = token;
            this.claimed = claimed;
            this.lastClaim = lastClaim;
        }

        public Identifier trophy() {
            return trophy;
        }

        public long at() {
            return at;
        }

        public long token() {
            return token;
        }

        public boolean claimed() {
            return claimed;
        }

        /** Time of the most recent claim, or zero if never claimed. */
        public long lastClaim() {
            return lastClaim;
        }

        void setToken(final long token) {
            this.token = token;
        }

        /**
         * Calling this again keeps claimed true and overwrites lastClaim with the new time.
         */
        void markClaimed(final long when) {
            this.claimed = true;
            this.lastClaim = when;
        }

        /**
         * Gives RecordCodecBuilder a flat, immutable shape to build and read. xmap then converts
         * it to and from the mutable Earned.
         */
        private record Dto(
                Identifier trophy,
                long at,
                long token,
                boolean claimed,
                long lastClaim
        ) {
        }

        /**
         * Entries lacking token, claimed or last_claim decode as UNSTAMPED, false and 0.
         */
        static final Codec<Earned> CODEC = RecordCodecBuilder.<Dto>create(i -> i.group(
                Identifier.CODEC.fieldOf("trophy").forGetter(Dto::trophy),
                Codec.LONG.fieldOf("at").forGetter(Dto::at),
                Codec.LONG.optionalFieldOf("token", TrophyStamp.UNSTAMPED).forGetter(Dto::token),
                Codec.BOOL.optionalFieldOf("claimed", false).forGetter(Dto::claimed),
                Codec.LONG.optionalFieldOf("last_claim", 0L).forGetter(Dto::lastClaim)
        ).apply(i, Dto::new)).xmap(
                d -> new Earned(d.trophy(), d.at(), d.token(), d.claimed(), d.lastClaim()),
                e -> new Dto(e.trophy, e.at, e.token, e.claimed, e.lastClaim)
        );
    }

    /** Opt-ins. Both default on. */
    private boolean announce = true;
    private boolean showName = true;

    /**
     * A linked map keeps award order for earnedEntries, toDto and the export, and its key allows
     * only one Earned per trophy.
     */
    final Map<Identifier, Earned> earned = new LinkedHashMap<>();
    final Set<Identifier> collections = new LinkedHashSet<>();
    final Set<Identifier> paid = new LinkedHashSet<>();

    TrophyRecord(final UUID id) {
        this.id = id;
    }

    public UUID id() {
        return id;
    }

    public Optional<String> name() {
        return Optional.ofNullable(name);
    }

    /** Time of the last name capture, or zero if never. */
    public long nameAt() {
        return nameAt;
    }

    public boolean announce() {
        return announce;
    }

    public boolean showName() {
        return showName;
    }

    public Optional<Earned> earned(final Identifier trophy) {
        return Optional.ofNullable(earned.get(trophy));
    }

    public boolean has(final Identifier trophy) {
        return earned.containsKey(trophy);
    }

    /**
     * This is a live, read-only view, but the Earned objects inside still change through
     * package-private setters.
     */
    public Collection<Earned> earnedEntries() {
        return Collections.unmodifiableCollection(earned.values());
    }

    public Set<Identifier> completedCollections() {
        return Collections.unmodifiableSet(collections);
    }

    public boolean paid(final Identifier trophy) {
        return paid.contains(trophy);
    }

    public Set<Identifier> paidTrophies() {
        return Collections.unmodifiableSet(paid);
    }

    /**
     * The name is not checked, so a record holding only a name still counts as empty, while
     * turning either opt-in off makes it non-empty.
     */
    boolean isEmpty() {
        return earned.isEmpty() && collections.isEmpty() && paid.isEmpty()
                && announce && showName;
    }

    void setName(final String sanitised, final long when) {
        this.name = sanitised;
        this.nameAt = when;
    }

    void setAnnounce(final boolean value) {
        this.announce = value;
    }

    void setShowName(final boolean value) {
        this.showName = value;
    }

    /**
     * Controls, section signs and invisible format characters out, then clamp.
     */
    public static String sanitiseName(final String raw) {
        // Null input and a result that is blank after cleaning both give null, so callers handle
        // one absent case.
        if (raw == null) {
            return null;
        }
        final StringBuilder out = new StringBuilder(Math.min(raw.length(), NAME_MAX));
        raw.codePoints().forEach(cp -> {
            // Once 32 chars are held, the rest are ignored. Because strip runs after this,
            // trailing spaces can leave the result shorter than 32.
            if (out.length() >= NAME_MAX) {
                return;
            }
            // isISOControl covers C0, DEL and C1. The FORMAT category covers invisible characters
            // such as zero-width joiners.
            final boolean controlLike = Character.isISOControl(cp)
                    || cp == 0x00A7
                    || Character.getType(cp) == Character.FORMAT;
            if (controlLike) {
                return;
            }
            // A surrogate pair is skipped rather than split when only one slot is left, yet a
            // later single char can still fill that slot. For example, 31 chars, then an emoji,
            // then x gives 31 chars plus x.
            if (out.length() + Character.charCount(cp) <= NAME_MAX) {
                out.appendCodePoint(cp);
            }
        });
        final String s = out.toString().strip();
        return s.isEmpty() ? null : s;
    }

    private record Dto(
            UUID id,
            Optional<String> name,
            long nameAt,
            boolean announce,
            boolean showName,
            List<Earned> earned,
            List<Identifier> collections,
            List<Identifier> paid
    ) {
    }

    static final Codec<TrophyRecord> CODEC = RecordCodecBuilder.<Dto>create(i -> i.group(
            UUIDUtil.STRING_CODEC.fieldOf("id").forGetter(Dto::id),
            Codec.STRING.optionalFieldOf("name").forGetter(Dto::name),
            Codec.LONG.optionalFieldOf("name_at", 0L).forGetter(Dto::nameAt),
            Codec.BOOL.optionalFieldOf("announce", true).forGetter(Dto::announce),
            Codec.BOOL.optionalFieldOf("show_name", true).forGetter(Dto::showName),
            Earned.CODEC.listOf().optionalFieldOf("earned", List.of()).forGetter(Dto::earned),
            Identifier.CODEC.listOf().optionalFieldOf("collections", List.of())
                    .forGetter(Dto::collections),
            Identifier.CODEC.listOf().optionalFieldOf("paid", List.of())
                    .forGetter(Dto::paid)
    ).apply(i, Dto::new)).xmap(TrophyRecord::fromDto, TrophyRecord::toDto);

    private static TrophyRecord fromDto(final Dto d) {
        final TrophyRecord r = new TrophyRecord(d.id());
        // If sanitising yields null, map gives an empty Optional, so name stays unset and nameAt
        // stays 0.
        d.name().map(TrophyRecord::sanitiseName)
                .ifPresent(n -> r.setName(n, d.nameAt()));
        r.announce = d.announce();
        r.showName = d.showName();
        for (final Earned e : d.earned()) {
            // The cap counts distinct ids, and putIfAbsent keeps the first entry for a repeated
            // trophy.
            if (r.earned.size() >= TrophyState.MAX_EARNED) {
                break;
            }
            r.earned.putIfAbsent(e.trophy(), e);
        }
        d.collections().stream().limit(TrophyState.MAX_COLLECTIONS).forEach(r.collections::add);
        // limit counts raw list items before the sets drop duplicates, and the paid list shares
        // the earned cap.
        d.paid().stream().limit(TrophyState.MAX_EARNED).forEach(r.paid::add);
        return r;
    }

    /**
     * Copies into fresh lists so encoding works on a snapshot of the live collections.
     */
    private Dto toDto() {
        return new Dto(id, Optional.ofNullable(name), nameAt, announce, showName,
                new ArrayList<>(earned.values()), new ArrayList<>(collections),
                new ArrayList<>(paid));
    }
}
