// Stand-in for Minecraft's ItemDisplayContext: where an item is being shown.
package net.minecraft.world.item;

import java.util.Locale;

import net.minecraft.util.StringRepresentable;

public enum ItemDisplayContext implements StringRepresentable {
    NONE,
    THIRD_PERSON_LEFT_HAND,
    THIRD_PERSON_RIGHT_HAND,
    FIRST_PERSON_LEFT_HAND,
    FIRST_PERSON_RIGHT_HAND,
    HEAD,
    GUI,
    GROUND,
    FIXED,
    ON_SHELF;

    @Override
    public String getSerializedName() {
        // Gives the lower-cased constant name, such as "third_person_left_hand", unlike Minecraft,
        // whose names run together, such as "thirdperson_lefthand".
        return name().toLowerCase(Locale.ROOT);
    }
}
