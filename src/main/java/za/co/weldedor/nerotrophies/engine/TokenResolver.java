package za.co.weldedor.nerotrophies.engine;

import java.util.Optional;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;

import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.data.TrophyRecord;
import za.co.weldedor.nerotrophies.data.TrophyState;

/**
 * Resolves a trophy stamp's token against the server's token records:
 *
 * <ul>
 *   <li><b>genuine</b> — the token's owner entry ({@link TrophyState.TokenOwner}) names this trophy; the
 *       owner's name is included when their record shows it.</li>
 *   <li><b>replica</b> — token 0, a retired token, or a token owned for a different trophy.</li>
 *   <li><b>gallery</b> — the gallery token {@code -1}.</li>
 *   <li><b>blank</b> — any other reserved token, and any token that was never issued.</li>
 * </ul>
 *
 * <p>{@link #resolve(TrophyState, Identifier, long)} is the pure core.
 */
public final class TokenResolver {
    private TokenResolver() {
    }

    public record Resolution(TrophyStatus status, Optional<String> name) {
        /**
         * Shared constants that never carry a name.
         */
        static final Resolution REPLICA = new Resolution(TrophyStatus.REPLICA, Optional.empty());
        static final Resolution BLANK = new Resolution(TrophyStatus.BLANK, Optional.empty());
        static final Resolution GALLERY = new Resolution(TrophyStatus.GALLERY, Optional.empty());

        /** Whether this trophy counts (genuine only). */
        public boolean counts() {
            return status == TrophyStatus.GENUINE;
        }
    }

    public static Resolution resolve(final MinecraftServer server, final TrophyStamp stamp) {
        return resolve(TrophyState.get(server), stamp.trophy(), stamp.token());
    }

    public static Resolution resolve(final TrophyState state, final Identifier trophy, final long token) {
        // 0 and -1 are tested before isReserved, so they keep their own outcomes whatever
        // isReserved says of them.
        if (token == TrophyStamp.UNSTAMPED) {
            return Resolution.REPLICA; // no token
        }
        if (token == TrophyStamp.GALLERY_TOKEN) {
            return Resolution.GALLERY; // the gallery token
        }
        if (TrophyStamp.isReserved(token)) {
            return Resolution.BLANK; // other reserved values
        }
        // The owner is looked up before retirement, so a token with an owner is never reported as
        // retired.
        var owner = state.owner(token);
        if (owner.isPresent()) {
            // an issued token is genuine only for the trophy it was minted for
            if (!owner.get().trophy().equals(trophy)) {
                return Resolution.REPLICA;
            }
            // The name is empty when the owner has no record or has showName off. The status is
            // genuine either way.
            var name = state.record(owner.get().player())
                    .filter(TrophyRecord::showName)
                    .flatMap(TrophyRecord::name);
            return new Resolution(TrophyStatus.GENUINE, name);
        }
        if (state.retiredTrophy(token).isPresent()) {
            // issued once, since retired
            return Resolution.REPLICA;
        }
        // a value that was never issued carries no identity
        return Resolution.BLANK;
    }
}
