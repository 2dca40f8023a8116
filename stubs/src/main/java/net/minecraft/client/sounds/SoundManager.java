// Stand-in for Minecraft's SoundManager: plays nothing; records every sound it is asked to play, in order.
package net.minecraft.client.sounds;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.resources.sounds.SoundInstance;

public class SoundManager {
    private final List<SoundInstance> played = new CopyOnWriteArrayList<>();

    public void play(SoundInstance sound) {
        // Records the sound without playing it, whereas Minecraft's hands it to the sound engine.
        played.add(Objects.requireNonNull(sound, "sound"));
    }

    /** Every sound played since the last {@link #clearPlayed()}, oldest first. */
    public List<SoundInstance> played() {
        return List.copyOf(played);
    }

    public void clearPlayed() {
        played.clear();
    }
}
