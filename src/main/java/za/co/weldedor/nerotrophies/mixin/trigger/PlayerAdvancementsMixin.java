/*
 * After PlayerAdvancements.award returns, hands the player's UUID and the advancement id to
 * AdvancementQueue, but only when the award succeeded, the queue wants that id, and the
 * advancement's whole progress is done.
 */
package za.co.weldedor.nerotrophies.mixin.trigger;

import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerPlayer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import za.co.weldedor.nerotrophies.trigger.AdvancementQueue;

/**
 * Queues completed advancements that the trophy engine wants. Injects at RETURN so only awards
 * that actually succeeded are considered.
 */
@Mixin(PlayerAdvancements.class)
abstract class PlayerAdvancementsMixin {

    @Shadow private ServerPlayer player;

    @Inject(method = "award", at = @At("RETURN"))
    private void nerotrophies$queueCompletedAdvancement(AdvancementHolder advancement, String criterion, CallbackInfoReturnable<Boolean> cir) {
        // A false return means award granted nothing, so there is nothing new to queue.
        if (!cir.getReturnValueZ() || player == null || advancement == null) return;
        var id = advancement.id();
        if (!AdvancementQueue.wants(id)) return;
        // The cast through Object reaches the target class's own methods from inside the mixin.
        var self = (PlayerAdvancements) (Object) this;
        // One criterion succeeding need not finish the advancement, so only complete progress is
        // queued.
        if (self.getOrStartProgress(advancement).isDone()) {
            AdvancementQueue.offer(player.getUUID(), id);
        }
    }
}
