package za.co.weldedor.nerotrophies.telemetry;

import io.sentry.SentryEvent;
import io.sentry.protocol.SentryException;

import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Classifies mixin crash reports by who owns the failing config.
 *
 * <p>A mixin failure that names one of our configs is ours and is never
 * treated as foreign. A failure that names only other owners is foreign.
 * A failure with no parseable owner is not treated as foreign.
 *
 * <p>Stateless: classifies the event alone.
 */
final class ForeignMixinFailure {

    /**
     * The trailing dot makes this a package-prefix match, so names in a sibling package that
     * merely starts with "org.spongepowered.asm.mixin" do not count.
     */
    private static final String MIXIN_PACKAGE = "org.spongepowered.asm.mixin.";

    /** Owner name prefix that marks a config as ours. */
    private static final String OWN_PREFIX = "nero";

    // Owner name as written in the message: "from mod <name>" or a
    // "<name>.mixins.json" / "<name>.mixin.json" config file.
    private static final Pattern FROM_MOD = Pattern
            .compile("from mod ([A-Za-z0-9_.\\-]+?)(?:->|\\s|$|\\])");
    /**
     * Group 1 is everything before ".mixin.json" or ".mixins.json", dots included, so
     * "nerotrophies.mixins.json" yields "nerotrophies".
     */
    private static final Pattern CONFIG = Pattern
            .compile("([A-Za-z0-9_.\\-]+)\\.mixins?\\.json");

    private ForeignMixinFailure() {}

    /**
     * {@code true} when the event is a mixin failure positively owned by
     * another mod; {@code false} when it is ours or ownership is unknown.
     */
    static boolean matches(SentryEvent event) {
        boolean foreign = false;

        // The exceptions recorded on the event.
        List<SentryException> exceptions = event.getExceptions();
        if (exceptions != null) {
            for (SentryException ex : exceptions) {
                String module = ex.getModule();
                String type = ex.getType();
                // Appending "." lets a module equal to the mixin package itself match, as well as
                // its subpackages.
                boolean mixinClass =
                        (module != null && (module + ".").startsWith(MIXIN_PACKAGE))
                                || (type != null && type.startsWith(MIXIN_PACKAGE));
                if (!mixinClass) {
                    continue;
                }
                int owner = owners(ex.getValue());
                if (owner < 0) {
                    // Any one of our configs named anywhere makes the whole event ours, even if
                    // earlier exceptions looked foreign.
                    return false; // one of our configs is named
                }
                // Foreign only once some mixin message yielded a parseable owner; mixin classes
                // with unparseable messages leave the result unchanged.
                foreign |= owner > 0;
            }
        }

        // The Throwable itself and its cause chain.
        Throwable t = event.getThrowable();
        // Stops on a null cause or when getCause returns the same throwable.
        for (Throwable last = null; t != null && t != last; last = t, t = t.getCause()) {
            if (t.getClass().getName().startsWith(MIXIN_PACKAGE)) {
                int owner = owners(t.getMessage());
                if (owner < 0) {
                    return false;
                }
                foreign |= owner > 0;
            }
        }

        return foreign;
    }

    /**
     * Owner inference for message-level mixin reports: {@code <0} a config
     * of ours is named, {@code >0} ownership evidence exists but is not us,
     * {@code 0} nothing parseable.
     */
    private static int owners(String message) {
        if (message == null || message.isEmpty()) {
            return 0;
        }
        boolean parsed = false;
        // Both patterns are scanned in full, so an own-prefix match in a later match overrides
        // foreign matches already seen.
        for (Pattern p : new Pattern[] {FROM_MOD, CONFIG}) {
            Matcher m = p.matcher(message);
            while (m.find()) {
                parsed = true;
                // Case-insensitive prefix check: any owner name beginning "nero", such as
                // "NeroCore", counts as ours.
                if (m.group(1).toLowerCase(Locale.ROOT).startsWith(OWN_PREFIX)) {
                    return -1;
                }
            }
        }
        return parsed ? 1 : 0;
    }
}
