package za.co.weldedor.nerotrophies.client.screen;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraft.resources.Identifier;

/**
 * Nerotrophies' keybindings, in their own controls category.
 */
public final class TrophyKeys {

    /** Own category: {@code nerotrophies:nerotrophies}. */
    public static final KeyMapping.Category CATEGORY = KeyMapping.Category.register(
            Identifier.fromNamespaceAndPath("nerotrophies", "nerotrophies"));

    /** Open the Trophies book; unbound by default. */
    public static final KeyMapping OPEN_BOOK = new KeyMapping(
            "key.nerotrophies.open_book", InputConstants.UNKNOWN.getValue(), CATEGORY);

    /**
     * This class only holds constants and is never instantiated.
     */
    private TrophyKeys() {}

    /**
     * Every binding defined here, so that all of them can be registered in one place.
     */
    public static List<KeyMapping> all() {
        return List.of(OPEN_BOOK);
    }
}
