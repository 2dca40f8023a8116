// Stand-in for Minecraft's KeyMapping: a named action bound to a key, counting the presses not yet consumed.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping {
    /** Every mapping made, by name; a later one of the same name takes the place. */
    private static final Map<String, KeyMapping> ALL = new LinkedHashMap<>();

    private final String name;
    private final InputConstants.Key defaultKey;
    private final Category category;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    public KeyMapping(String name, int keyCode, Category category) {
        this(name, InputConstants.Type.KEYSYM, keyCode, category);
    }

    public KeyMapping(String name, InputConstants.Type type, int keyCode, Category category) {
        this.name = Objects.requireNonNull(name, "name");
        this.category = Objects.requireNonNull(category, "category");
        this.defaultKey = type.getOrCreate(keyCode);
        this.key = defaultKey;
        synchronized (ALL) {
            ALL.put(name, this);
        }
    }

    /** A press of {@code key}: every mapping bound to it counts one more click. */
    public static void click(InputConstants.Key key) {
        if (key.equals(InputConstants.UNKNOWN)) {
            return;
        }
        for (KeyMapping mapping : all()) {
            if (mapping.key.equals(key)) {
                mapping.clickCount++;
            }
        }
    }

    /** {@code key} went down or up: every mapping bound to it follows. */
    public static void set(InputConstants.Key key, boolean down) {
        if (key.equals(InputConstants.UNKNOWN)) {
            return;
        }
        for (KeyMapping mapping : all()) {
            if (mapping.key.equals(key)) {
                mapping.setDown(down);
            }
        }
    }

    private static List<KeyMapping> all() {
        synchronized (ALL) {
            return new ArrayList<>(ALL.values());
        }
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public InputConstants.Key getDefaultKey() {
        return defaultKey;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    /** Binds the mapping to another key (as the controls screen does). */
    public void setKey(InputConstants.Key key) {
        this.key = Objects.requireNonNull(key, "key");
    }

    public boolean isUnbound() {
        return key.equals(InputConstants.UNKNOWN);
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        this.isDown = down;
    }

    /** Takes one pending press; false when none is left. */
    public boolean consumeClick() {
        if (clickCount == 0) {
            return false;
        }
        clickCount--;
        return true;
    }

    /** A group of mappings in the controls list, registered once by id. */
    public record Category(Identifier id) {
        private static final List<Category> SORT_ORDER = new ArrayList<>();

        public static Category register(Identifier id) {
            Category category = new Category(id);
            synchronized (SORT_ORDER) {
                if (SORT_ORDER.contains(category)) {
                    throw new IllegalArgumentException("key mapping category already registered: " + id);
                }
                SORT_ORDER.add(category);
            }
            return category;
        }

        /** Every registered category, in registration order. */
        public static List<Category> sortOrder() {
            synchronized (SORT_ORDER) {
                return Collections.unmodifiableList(new ArrayList<>(SORT_ORDER));
            }
        }

        /** The category's heading, {@code key.category.<namespace>.<path>}. */
        public Component label() {
            return Component.translatable("key.category." + id.getNamespace() + "." + id.getPath());
        }
    }
}
