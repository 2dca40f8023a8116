/*
 * Holds the registry names shared by the registration classes, plus helpers that build
 * nerotrophies identifiers. Block names are reused across the block, item, block entity and menu
 * registries, and payload names are plain paths. trimId and isTrimId work as a pair:
 * trimId("standard") gives nerotrophies:trim/standard, which isTrimId accepts.
 */
package za.co.weldedor.nerotrophies.registry;

import net.minecraft.resources.Identifier;

public final class TrophyIds {
    public static final String TROPHY = "trophy";
    public static final String DISPLAY_PEDESTAL = "display_pedestal";
    public static final String TROPHY_CABINET = "trophy_cabinet";
    public static final String WALL_CABINET = "wall_cabinet";
    public static final String TROPHY_PLAQUE = "trophy_plaque";
    public static final String TROPHY_SPOTLIGHT = "trophy_spotlight";
    public static final String TROPHY_BOOK = "trophy_book";

    /**
     * Has the same value as TROPHY, which is fine because it is registered in the data component
     * registry.
     */
    public static final String COMPONENT_TROPHY = "trophy";
    public static final String COMPONENT_FINISH = "finish";
    public static final String COMPONENT_BOOK_SELECTION = "book_selection";

    // Network payload ids.
    public static final String PAYLOAD_NAMES_UPDATE = "names_update";

    public static final String PAYLOAD_NAMES_DROP = "names_drop";

    public static final String PAYLOAD_NAMES_RESET = "names_reset";

    public static final String PAYLOAD_RECORD = "record";

    public static final String PAYLOAD_RECORD_DELTA = "record_delta";

    public static final String PAYLOAD_AWARD_TOAST = "award_toast";

    public static final String PAYLOAD_CLAIM = "claim";

    public static final String PAYLOAD_SET_TOGGLE = "set_toggle";

    public static final String PAYLOAD_BOOK_REFRESH = "book_refresh";

    public static final String PAYLOAD_SELECT_COLLECTION = "select_collection";

    /**
     * Used by both trimId and isTrimId, so changing it changes how trim ids are built and
     * recognised alike.
     */
    public static final String TRIM_PREFIX = "trim/";
    public static final String STANDARD_TRIM = "standard";

    private TrophyIds() {
    }

    /**
     * Every id built here uses the nerotrophies namespace, the same string the registration
     * providers pass.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath("nerotrophies", path);
    }

    public static Identifier trimId(String trim) {
        return id(TRIM_PREFIX + trim);
    }

    /**
     * True only for the nerotrophies namespace with a path starting "trim/". For example,
     * minecraft:trim/standard and nerotrophies:standard both give false, while nerotrophies:trim/
     * with nothing after it gives true.
     */
    public static boolean isTrimId(Identifier id) {
        return "nerotrophies".equals(id.getNamespace())
                && id.getPath().startsWith(TRIM_PREFIX);
    }
}
