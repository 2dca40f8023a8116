package za.co.weldedor.nerotrophies.client.render;

import java.util.Optional;
import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import za.co.weldedor.nerotrophies.block.TrophyItemHooks;
import za.co.weldedor.nerotrophies.blockentity.PlateState;
import za.co.weldedor.nerotrophies.client.screen.TrophyBookScreen;
import za.co.weldedor.nerotrophies.client.screen.TrophyKeys;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.registry.ModDataComponents;

/**
 * The client glue for trophies: the item hooks (tooltip, titles, book
 * opening), the book key, and the item-model property registration.
 */
public final class TrophyRenderClient {
    private TrophyRenderClient() {
    }

    public static void init() {
        // These hooks are static and hold whatever was assigned last, so init must run before any
        // trophy tooltip, title or book call.
        TrophyItemHooks.trophyTooltip = TrophyRenderClient::tooltip;
        TrophyItemHooks.trophyTitle = TrophyLook::titleKey;
        TrophyItemHooks.collectionTitle = TrophyLook::collectionTitleKey;
        TrophyItemHooks.openBook = TrophyRenderClient::openBook;
        TrophyItemProperties.register();
    }

    /**
     * Per-tick key handling: each press of the book key opens the trophy
     * book when a player exists and no screen is open.
     */
    public static void tick() {
        Minecraft mc = Minecraft.getInstance();
        // The loop drains every queued press in one tick. Once the first press opens the book, the
        // screen is no longer free, so later presses do nothing.
        while (TrophyKeys.OPEN_BOOK.consumeClick()) {
            boolean free = mc.gui.screen() == null;
            if (mc.player != null && free) openBook();
        }
    }

    /** Opens the trophy book screen. */
    public static void openBook() {
        Minecraft.getInstance().gui.setScreen(new TrophyBookScreen());
    }

    /**
     * The trophy's tooltip body: the tier line, then either the replica line
     * or the earned-by line (when named) and the genuine line in the tier's
     * colour. A stack without a stamp shows the replica line only.
     */
    static void tooltip(ItemStack stack, Consumer<Component> out) {
        TrophyStamp stamp = stack.get(ModDataComponents.TROPHY.get());
        // A stamp-less trophy counts as a replica.
        if (stamp == null) {
            out.accept(Component.translatable("tooltip.nerotrophies.replica")
                    .withStyle(s -> s.withColor(0x8A919A)));
            return;
        }
        TrophyLook.Look look = TrophyLook.of(stamp, Optional.empty());
        if (look.tier() != null) {
            out.accept(Component.translatable("tooltip.nerotrophies.tier",
                    Component.translatable("nerotrophies.tier." + look.tier().getSerializedName()))
                        .withStyle(s -> s.withColor(0x97A6BC)));
        }
        // Replicas stop here: they get neither the earned-by line nor the genuine line.
        if (look.replica()) {
            out.accept(Component.translatable("tooltip.nerotrophies.replica")
                    .withStyle(s -> s.withColor(0x8A919A)));
            return;
        }
        if ((look.plate() == PlateState.NAMED || look.plate() == PlateState.GALLERY)
                && look.name() != null) {
            out.accept(Component.translatable("tooltip.nerotrophies.earned_by",
                    look.name()).withStyle(s -> s.withColor(0xE8ECF4)));
        }
        out.accept(Component.translatable("tooltip.nerotrophies.genuine")
                .withStyle(s -> s.withColor(TrophyColours.ink(look.tier()) & 0xFFFFFF)));
    }
}
