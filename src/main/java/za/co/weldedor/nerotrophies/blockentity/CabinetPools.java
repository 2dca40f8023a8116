package za.co.weldedor.nerotrophies.blockentity;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.resources.Identifier;

import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.engine.TrophyStatus;

/**
 * Helpers for computing which collection members a cabinet pool holds.
 */
public final class CabinetPools {

    /** Most collection members a cabinet mask tracks. */
    public static final int MAX_MEMBERS = 63;
    /** Most cabinets in one pool. */
    public static final int MAX_POOL = 4;

    private CabinetPools() {
    }

    /**
     * One bit per collection member present among {@code stamps}; unenrolled
     * stamps count only when {@code displayOnly} is set.
     */
    public static long memberMask(List<Identifier> members, Iterable<TrophyStamp> stamps,
            Function<TrophyStamp, TrophyStatus> status, boolean displayOnly) {
        long mask = 0L;
        Set<Object> seen = new HashSet<>();
        for (TrophyStamp stamp : stamps) {
            if (stamp == null) {
                continue;
            }
            // Unenrolled stamps are de-duplicated by trophy id, enrolled ones by token.
            Object key = stamp.token() == TrophyStamp.GALLERY_TOKEN
                    ? stamp.trophy() : Long.valueOf(stamp.token());
            // A key is marked seen before counts is checked. So a later duplicate is skipped even
            // when the first copy did not count.
            if (!seen.add(key) || !counts(stamp, status, displayOnly)) {
                continue;
            }
            // A trophy outside the collection gives -1 and sets no bit.
            int index = members.indexOf(stamp.trophy());
            // Bit 63, the sign bit, is never set. For example, index 2 sets 0b100.
            if (index >= 0 && index < MAX_MEMBERS) {
                mask |= 1L << index;
            }
        }
        return mask;
    }

    /** {@link #memberMask} counting only genuine enrolled stamps. */
    public static long genuineMask(List<Identifier> members, Iterable<TrophyStamp> stamps,
            Function<TrophyStamp, TrophyStatus> status) {
        // This is the same as memberMask with display-only off, so unenrolled stamps never count.
        return memberMask(members, stamps, status, false);
    }

    public static boolean counts(TrophyStamp stamp,
            Function<TrophyStamp, TrophyStatus> status, boolean displayOnly) {
        // Unenrolled stamps count only in display-only mode.
        if (stamp.token() == TrophyStamp.GALLERY_TOKEN) {
            return displayOnly;
        }
        // Reserved tokens never count, whatever their status.
        if (TrophyStamp.isReserved(stamp.token())) {
            return false;
        }
        return status.apply(stamp) == TrophyStatus.GENUINE;
    }
}
