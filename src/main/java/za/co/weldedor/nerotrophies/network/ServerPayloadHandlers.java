/*
 * Server-side handlers for the four serverbound payloads, each reached through a registration in
 * TrophyPayloads. Every handler first asks the shared LIMITER for a permit keyed by the sender's
 * UUID, then checks the payload against server state before it acts. LIMITER state lasts across
 * payloads until forget runs on disconnect (called from ServerNameSync.playerLeft) or
 * ServerNameSync.bind clears it when the server instance changes.
 */
package za.co.weldedor.nerotrophies.network;

import java.util.Optional;
import java.util.UUID;

import net.minecraft.resources.Identifier;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;

import za.co.weldedor.nerolandcore.trophy.TrophyApi;
import za.co.weldedor.nerotrophies.engine.ClaimService;
import za.co.weldedor.nerotrophies.engine.EngineHooks;
import za.co.weldedor.nerotrophies.engine.TrophyEngine;
import za.co.weldedor.nerotrophies.registry.ModDataComponents;
import za.co.weldedor.nerotrophies.registry.ModItems;
import za.co.weldedor.nerotrophies.registry.TrophyIds;

/**
 * Server-side handling for inbound payloads. Every handler is rate limited
 * and re-validates what the client sent.
 */
public final class ServerPayloadHandlers {
    /** One rate limiter keyed by sender, shared by every serverbound handler. */
    static final RateLimiter LIMITER = new RateLimiter(System::nanoTime);

    private ServerPayloadHandlers() {}

    /**
     * The limiter is asked before the trim check, so a trim id request still goes through
     * tryAcquire.
     */
    static void claim(ClaimPayload payload, ServerPlayer sender) {
        if (!LIMITER.tryAcquire(sender.getUUID())) {
            return;
        }
        // Trim ids cannot be claimed.
        if (TrophyIds.isTrimId(payload.trophy())) {
            return;
        }
        ClaimService.claim(sender, payload.trophy());
    }

    static void setToggle(SetTogglePayload payload, ServerPlayer sender) {
        MinecraftServer server = sender.level().getServer();
        // Short-circuit order: a null server returns before the limiter is touched, and an unknown
        // toggle byte is only rejected after tryAcquire.
        if (server == null || !LIMITER.tryAcquire(sender.getUUID()) || !payload.valid()) {
            return;
        }
        // valid() admits only ANNOUNCE and SHOW_NAME, so any byte reaching the else branch is
        // SHOW_NAME.
        if (payload.toggle() == SetTogglePayload.ANNOUNCE) {
            TrophyEngine.INSTANCE.setAnnounce(server, sender, payload.value());
        } else {
            TrophyEngine.INSTANCE.setShowName(server, sender, payload.value());
        }
    }

    static void bookRefresh(BookRefreshPayload payload, ServerPlayer sender) {
        UUID id = sender.getUUID();
        // tryRefresh is only asked when tryAcquire succeeds, and both must pass before the record
        // is resent.
        if (!LIMITER.tryAcquire(id) || !LIMITER.tryRefresh(id)) {
            return;
        }
        EngineHooks.client().sendRecord(sender);
    }

    static void selectCollection(SelectCollectionPayload payload, ServerPlayer sender) {
        MinecraftServer server = sender.level().getServer();
        if (server == null || !LIMITER.tryAcquire(sender.getUUID())) {
            return;
        }
        Optional<Identifier> collection = payload.collection();
        // An empty Optional means clear the selection; a present id must name a collection known
        // to the server, or nothing changes.
        if (collection.isPresent()
                && !TrophyApi.definitions(server).collections().containsKey(collection.get())) {
            return;
        }
        // Writes the trophy book held in either hand.
        ItemStack book = bookIn(sender);
        // Without a trophy book in either hand the request does nothing.
        if (book == null) {
            return;
        }
        if (collection.isPresent()) {
            book.set(ModDataComponents.BOOK_SELECTION.get(), collection.get());
        } else {
            book.remove(ModDataComponents.BOOK_SELECTION.get());
        }
    }

    /**
     * Hands are checked in InteractionHand.values() order, main hand first, so a main-hand book
     * wins when both hands hold one; the returned stack is the held one, so set and remove change
     * the player's item.
     */
    private static ItemStack bookIn(ServerPlayer player) {
        for (InteractionHand hand : InteractionHand.values()) {
            ItemStack stack = player.getItemInHand(hand);
            if (!stack.isEmpty() && stack.is(ModItems.TROPHY_BOOK.get())) {
                return stack;
            }
        }
        return null;
    }

    /** Disconnect hook: drops the sender's rate-limit state. */
    static void forget(UUID player) {
        LIMITER.forget(player);
    }
}
