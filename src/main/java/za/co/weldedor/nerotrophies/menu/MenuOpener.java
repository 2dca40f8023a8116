package za.co.weldedor.nerotrophies.menu;

import java.util.OptionalInt;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.MenuProvider;

import za.co.weldedor.nerotrophies.NeroTrophiesCommon;
import za.co.weldedor.nerotrophies.telemetry.NeroTrophiesTelemetry;

/**
 * Opens menus behind a backstop: when the server platform refuses to open a
 * menu, the interaction is cancelled, the menu closed and the player told,
 * instead of the failure propagating.
 */
public final class MenuOpener {
    private MenuOpener() {}

    /**
     * Opens the menu, or recovers in place. Returns empty when the platform
     * refused to construct or display it.
     */
    public static OptionalInt open(ServerPlayer player, MenuProvider provider) {
        try {
            // LinkageError is caught alongside RuntimeException, so a class mismatch on the
            // platform is recovered the same way.
            return player.openMenu(provider);
        } catch (RuntimeException | LinkageError failure) {
            recover(player, provider, failure);
            // Empty means no menu is open, and the caller should treat the interaction as
            // cancelled.
            return OptionalInt.empty();
        }
    }

    /** Closes the half-opened menu so the player is never stranded, and says why. */
    private static void recover(ServerPlayer player, MenuProvider provider, Throwable cause) {
        // The log line comes first, so a failure in the steps below still leaves a record.
        String menu = describe(provider);
        NeroTrophiesCommon.LOGGER.warn("[NeroTrophies] The server platform refused to open menu '{}' ({}); the interaction was cancelled. Hybrid (Bukkit/Paper) servers are not supported.", menu, cause.getClass().getName());
        try {
            // Each recovery step has its own try, so a failure in one never skips the later ones.
            player.closeContainer();
        } catch (RuntimeException | LinkageError ignored) {
            // Recovery is best effort.
        }
        try {
            player.sendSystemMessage(Component.translatable("nerotrophies.menu.open_failed"));
        } catch (RuntimeException | LinkageError ignored) {
            // The client may be gone by now; the log already carries the story.
        }
        // The telemetry call is outside any try, so an exception it throws propagates to the
        // caller of open.
        NeroTrophiesTelemetry.captureHandledException(cause, "menu_open", menu);
    }

    /** Menu identity for logs and telemetry: the title's translation key, else the provider class. */
    private static String describe(MenuProvider provider) {
        try {
            Component title = provider.getDisplayName();
            // A null or non-translatable title falls through to the class name.
            if (title != null && title.getContents() instanceof TranslatableContents translatable) {
                return translatable.getKey();
            }
        } catch (RuntimeException | LinkageError ignored) {
            // A provider whose title cannot be read is identified by its class instead.
        }
        // This also covers a getDisplayName that throws.
        return provider.getClass().getName();
    }
}
