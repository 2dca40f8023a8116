package za.co.weldedor.nerotrophies.client.render;

import java.util.Optional;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

import org.jetbrains.annotations.Nullable;

import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.block.TrophyItemHooks;
import za.co.weldedor.nerotrophies.blockentity.PlateState;
import za.co.weldedor.nerotrophies.blockentity.SlotView;
import za.co.weldedor.nerotrophies.client.name.ClientTrophyNames;
import za.co.weldedor.nerotrophies.client.name.TrophyView;
import za.co.weldedor.nerotrophies.client.net.ClientTrophyRecord;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.network.RecordPayload;

/**
 * Shared trophy-view resolution - the one place that turns a
 * {@link TrophyStamp} into plate + name + tier + icon for every rendering
 * surface. The client name cache wins when present, then the block-entity
 * hint, then the viewer's own trophy record.
 */
public final class TrophyLook {
    /**
     * What to draw. {@code tier}/{@code icon} are {@code null} when
     * unresolved.
     */
    public record Look(PlateState plate, @Nullable String name,
                       @Nullable TrophyTier tier, @Nullable Identifier icon) {
        /** True when the plate is a replica plate. */
        public boolean replica() {
            return plate == PlateState.REPLICA;
        }

        /** The tier, defaulting to bronze when unresolved. */
        public TrophyTier tierOrBronze() {
            return tier != null ? tier : TrophyTier.BRONZE;
        }
    }

    private TrophyLook() {
    }

    /**
     * Resolves {@code stamp} into a look. {@code hint} is the placed
     * block-entity fallback; view-less callers (the item paths) pass
     * {@link Optional#empty()}.
     */
    public static Look of(TrophyStamp stamp, Optional<SlotView> hint) {
        long token = stamp.token();
        boolean reserved = TrophyStamp.isReserved(token);
        // Reserved tokens are looked up by trophy id; all other tokens are looked up by the token
        // itself.
        TrophyView view = reserved
                ? ClientTrophyNames.viewForTrophy(stamp.trophy())
                : ClientTrophyNames.viewFor(token);
        // Token 0 is always a replica; otherwise the cached view decides,
        // then the hint; reserved tokens are never replicas.
        boolean replica = token == 0L ||
            (!reserved && view != null ? view.replica()
                    : !reserved && hint.map(SlotView::replica).orElse(false));
        // Tier and icon each come from the cached view first, then the hint, and are null if
        // neither has one.
        TrophyTier tier = view != null && view.tier() != null ? view.tier()
                : hint.flatMap(SlotView::tier).orElse(null);
        Identifier icon = view != null && view.icon() != null ? view.icon()
                : hint.flatMap(SlotView::icon).orElse(null);
        // Fill remaining gaps from the viewer's own record, unless the entry is masked.
        if (tier == null || icon == null) {
            RecordPayload.Entry own = ownEntry(stamp.trophy());
            // A masked own entry fills nothing, so its tier and icon stay null if still
            // unresolved.
            if (own != null && !own.masked()) {
                tier = tier != null ? tier : own.tier();
                icon = icon != null ? icon : own.icon();
            }
        }
        // Reserved stamps carry no name.
        String name = reserved ? null : ClientTrophyNames.nameFor(token);
        PlateState plate = PlateState.of(token, replica, name);
        String shown = switch (plate) {
            case NAMED -> name;
            // Gallery plates show a localized placeholder instead of the cached name.
            case GALLERY -> Component.translatable("nerotrophies.gallery.placeholder_name")
                    .getString();
            // Blank and replica plates show no name.
            default -> null;
        };
        return new Look(plate, shown, tier, icon);
    }

    /**
     * The viewer's own record entry for {@code trophy}, or {@code null} when
     * no record has been received or it has no such entry.
     */
    @Nullable
    public static RecordPayload.Entry ownEntry(Identifier trophy) {
        var record = ClientTrophyRecord.current();
        return record == null ? null : record.entry(trophy);
    }

    /**
     * A trophy's title key: the own record entry's title when present, else
     * the default {@code trophy} title key.
     */
    public static String titleKey(Identifier trophy) {
        RecordPayload.Entry own = ownEntry(trophy);
        if (own != null && own.title() != null) return own.title();
        return TrophyItemHooks.defaultKey("trophy", trophy, "title");
    }

    /** A collection's resolved title key - same rule, one rung up. */
    public static String collectionTitleKey(Identifier collection) {
        var record = ClientTrophyRecord.current();
        if (record != null) {
            for (var view : record.collections()) {
                // The first collection with a matching id decides the title.
                if (view.id().equals(collection)) return view.title();
            }
        }
        return TrophyItemHooks.defaultKey("collection", collection, "title");
    }
}
