// Stand-in for Minecraft's PlayerAdvancements: one player's advancement progress.
package net.minecraft.server;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.AdvancementProgress;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final Map<Identifier, AdvancementProgress> progress = new HashMap<>();
    private ServerPlayer player;

    public PlayerAdvancements(ServerAdvancementManager manager, ServerPlayer player) {
        this.player = player;
    }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement.id(), id -> new AdvancementProgress(advancement.value().criteria()));
    }

    /** Meets one criterion; true when it was open. */
    public boolean award(AdvancementHolder advancement, String criterion) {
        boolean granted = getOrStartProgress(advancement).grantProgress(criterion);
        if (granted && getOrStartProgress(advancement).isDone()) {
            // Completion is only printed; the real class also grants the advancement's rewards and
            // may announce it in chat.
            System.out.println("[" + player.getGameProfile().name() + " advancement] " + advancement.id());
        }
        return granted;
    }
}
