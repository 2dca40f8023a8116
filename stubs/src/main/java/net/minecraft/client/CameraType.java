// Stand-in for Minecraft's CameraType: where the camera sits relative to the player.
package net.minecraft.client;

public enum CameraType {
    FIRST_PERSON(true),
    THIRD_PERSON_BACK(false),
    THIRD_PERSON_FRONT(false);

    private final boolean firstPerson;

    CameraType(boolean firstPerson) {
        this.firstPerson = firstPerson;
    }

    public boolean isFirstPerson() {
        return firstPerson;
    }

    /** The view that the toggle key switches to next. */
    public CameraType cycle() {
        return values()[(ordinal() + 1) % values().length];
    }
}
