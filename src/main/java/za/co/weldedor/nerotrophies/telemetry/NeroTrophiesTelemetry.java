/*
 * Sends crash reports to Sentry only after init() finds a non-blank DSN in the config; until then
 * captureHandledException only logs at debug level. init() installs a beforeSend hook that returns
 * null, which Sentry treats as dropping the event, whenever ForeignMixinFailure.matches accepts
 * it.
 */
package za.co.weldedor.nerotrophies.telemetry;

import io.sentry.Sentry;

import za.co.weldedor.nerotrophies.NeroTrophiesCommon;
import za.co.weldedor.nerotrophies.config.NeroTrophiesConfig;

/**
 * Crash reporting. Off unless the config names a DSN; no DSN is built in. Mixin failures owned by
 * other mods are dropped before they are sent.
 */
public final class NeroTrophiesTelemetry {
    /**
     * Volatile so that threads other than the one that ran init() see the switch once it is set.
     */
    private static volatile boolean enabled;

    private NeroTrophiesTelemetry() {
    }

    public static void init() {
        final String dsn = NeroTrophiesConfig.telemetryDsn();
        if (dsn == null || dsn.isBlank()) {
            return;
        }
        Sentry.init(options -> {
            options.setDsn(dsn);
            options.setBeforeSend((event, hint) -> ForeignMixinFailure.matches(event) ? null : event);
        });
        enabled = true;
        NeroTrophiesCommon.LOGGER.info("[NeroTrophies] telemetry on");
    }

    /** Reports an exception the mod recovered from. Never throws. */
    public static void captureHandledException(final Throwable cause, final String where, final String detail) {
        try {
            // Logged whether or not telemetry is on; a null cause throws here and is swallowed by
            // the catch below.
            NeroTrophiesCommon.LOGGER.debug("[NeroTrophies] handled {} ({}): {}", where, detail, cause.toString());
            if (enabled) {
                Sentry.captureException(cause, scope -> {
                    scope.setTag("where", where);
                    // String.valueOf turns a null detail into the text "null" instead of passing
                    // null on.
                    scope.setExtra("detail", String.valueOf(detail));
                });
            }
        } catch (RuntimeException ignored) {
            // reporting must never break the caller
        }
    }
}
