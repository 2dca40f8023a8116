/*
 * Checks which source TrophyLook.of uses for a stamp's plate state, owner name, tier and icon on
 * the client: first the names cache the server sends, then a display slot's hint, then the
 * player's own record. One names update fills the cache for token 77 and a tier and icon view for
 * wealthy. Each assertion then varies only the token and whether a hint is given.
 */
package za.co.weldedor.nerotrophies.client.render;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Optional;

import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

import standin.host.Host;
import za.co.weldedor.nerolandcore.trophy.TrophyTier;
import za.co.weldedor.nerotrophies.TestWorlds;
import za.co.weldedor.nerotrophies.blockentity.PlateState;
import za.co.weldedor.nerotrophies.blockentity.SlotView;
import za.co.weldedor.nerotrophies.client.ClientPlay;
import za.co.weldedor.nerotrophies.client.net.ClientTrophyNet;
import za.co.weldedor.nerotrophies.component.TrophyStamp;
import za.co.weldedor.nerotrophies.network.NamesUpdatePayload;

/** Which source decides a stamp's plate, name, tier and icon on the client. */
class TrophyLookTest {
    private static final Identifier WEALTHY = TestWorlds.id("wealthy");
    private static final Identifier STONE = Identifier.withDefaultNamespace("stone");
    private static final Identifier DIAMOND = Identifier.withDefaultNamespace("diamond");
    /**
     * This hint marks the slot as a gold replica with a stone icon. It differs from both the
     * cache's silver tier and the record's diamond icon, so each assertion shows which source won.
     */
    private static final Optional<SlotView> GOLD_REPLICA_HINT =
            Optional.of(new SlotView(0, Optional.of(TrophyTier.GOLD), Optional.of(STONE), true));

    private static TrophyLook.Look look(final long token, final Optional<SlotView> hint) {
        return TrophyLook.of(new TrophyStamp(WEALTHY, token), hint);
    }

    @Test
    void theNameCacheWinsThenTheDisplaysHintThenTheOwnRecord() {
        final Host host = ClientPlay.joined();
        try {
            ClientPlay.award(host, WEALTHY);
            // The server says token 77 is Alex's, and shows this trophy as silver with a stone icon.
            ClientTrophyNet.handle(new NamesUpdatePayload(
                    List.of(new NamesUpdatePayload.Entry(77L, WEALTHY, NamesUpdatePayload.NAMED, "Alex")),
                    List.of(new NamesUpdatePayload.View(WEALTHY, (byte) TrophyTier.SILVER.ordinal(), STONE))));

            // Token 77 has a cache entry, so the name and the silver tier from the update win over
            // the hint's gold.
            assertEquals(new TrophyLook.Look(PlateState.NAMED, "Alex", TrophyTier.SILVER, STONE), look(77L, GOLD_REPLICA_HINT));
            // Token 78 has no cache entry, so the hint decides the plate, tier and icon: replica,
            // gold and stone.
            assertEquals(new TrophyLook.Look(PlateState.REPLICA, null, TrophyTier.GOLD, STONE), look(78L, GOLD_REPLICA_HINT));
            // With neither an entry nor a hint, the plate is blank. Tier and icon come from the
            // own record, gold with a diamond icon, not from the update's silver and stone view.
            assertEquals(new TrophyLook.Look(PlateState.BLANK, null, TrophyTier.GOLD, DIAMOND), look(78L, Optional.empty()));
            // Token 0 is a replica whatever is known; other reserved tokens go by the trophy and carry no name.
            assertEquals(new TrophyLook.Look(PlateState.REPLICA, null, TrophyTier.SILVER, STONE), look(0L, Optional.empty()));
            // A negative token takes the update's view for tier and icon but gets a blank plate
            // and no name.
            assertEquals(new TrophyLook.Look(PlateState.BLANK, null, TrophyTier.SILVER, STONE), look(-5L, Optional.empty()));
            assertEquals(new TrophyLook.Look(PlateState.GALLERY, "Your name here", TrophyTier.SILVER, STONE),
                    look(TrophyStamp.GALLERY_TOKEN, Optional.empty()));
            // A hidden trophy the player has not earned fills in nothing from the record.
            assertEquals(new TrophyLook.Look(PlateState.BLANK, null, null, null),
                    TrophyLook.of(new TrophyStamp(TestWorlds.id("deep_gate"), 79L), Optional.empty()));
        } finally {
            host.stop();
        }
    }
}
