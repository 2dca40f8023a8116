/*
 * Holds an init() entry point whose body is empty, so calling it has no effect.
 */
package za.co.weldedor.nerotrophies.data;

/**
 * The data module's start-up step. The trophy state is saved data that loads on first use through
 * {@link TrophyState#get}, so nothing needs binding here yet.
 */
public final class NeroTrophiesData {
    private NeroTrophiesData() {
    }

    public static void init() {
    }
}
