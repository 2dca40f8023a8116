package za.co.weldedor.nerotrophies.block;

import java.util.function.BiConsumer;
import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

/**
 * Replaceable hooks the {@link TrophyItem} reads to build names and tooltips.
 * Defaults are inert or fall back to the per-id translation key.
 */
public final class TrophyItemHooks {

    /** Appends tooltip lines for a stack's stamped trophy. */
    public static volatile BiConsumer<ItemStack, Consumer<Component>> trophyTooltip = (stack, out) -> {};

    /** Builds the per-id translation key for a trophy title. */
    public static volatile Function<Identifier, String> trophyTitle =
            id -> defaultKey("trophy", id, "title");

    /** Builds the per-id translation key for a collection title. */
    public static volatile Function<Identifier, String> collectionTitle =
            id -> defaultKey("collection", id, "title");

    /** Opens the book; no-op by default. */
    public static volatile Runnable openBook = () -> {};

    /**
     * This class only holds static hooks and is never instantiated.
     */
    private TrophyItemHooks() {
    }

    /** {@code "<prefix>.<namespace>.<path/dotted>.<suffix>"} — the fallback per-id key. */
    public static String defaultKey(String prefix, Identifier id, String suffix) {
        // Slashes in the path become dots. For example, prefix "trophy", id
        // "nerotrophies:gold/cup" and suffix "title" give "trophy.nerotrophies.gold.cup.title".
        return prefix + "." + id.getNamespace() + "." + id.getPath().replace('/', '.') + "." + suffix;
    }
}
