/*
 * Checks TrophyStamp, the trophy id plus long token carried on an item, in both its saved form and
 * its network form, and the range of tokens it holds back. The saved codec is round-tripped
 * through NBT and the stream codec through a Netty buffer. JSON missing a field or holding a bad
 * id must parse to an error, and isReserved is probed just inside and just outside both ends of
 * its range.
 */
package za.co.weldedor.nerotrophies.component;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import com.mojang.serialization.JsonOps;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import net.minecraft.nbt.NbtOps;
import net.minecraft.resources.Identifier;

import org.junit.jupiter.api.Test;

class TrophyStampTest {
    private static final Identifier TROPHY = Identifier.fromNamespaceAndPath("nerotrophies", "first_steps");

    @Test
    void roundTripsThroughSavedAndNetworkForms() {
        // The token needs more than 32 bits, so a codec that narrowed it to an int would break the
        // equality.
        final TrophyStamp stamp = new TrophyStamp(TROPHY, 0x1234_5678_9abcL);
        assertEquals(stamp, TrophyStamp.CODEC.parse(NbtOps.INSTANCE,
                TrophyStamp.CODEC.encodeStart(NbtOps.INSTANCE, stamp).getOrThrow()).getOrThrow());

        final ByteBuf buf = Unpooled.buffer();
        final TrophyStamp gallery = new TrophyStamp(TROPHY, TrophyStamp.GALLERY_TOKEN);
        TrophyStamp.STREAM_CODEC.encode(buf, gallery);
        assertEquals(gallery, TrophyStamp.STREAM_CODEC.decode(buf));
        // No bytes left over shows that decode read exactly what encode wrote, so a field written
        // after the stamp in the same buffer would not be misread.
        assertEquals(0, buf.readableBytes());
    }

    @Test
    void decodingNeedsBothFields() {
        assertTrue(TrophyStamp.CODEC.parse(JsonOps.INSTANCE,
                JsonParser.parseString("{\"trophy\":\"nerotrophies:first_steps\"}")).isError());
        // The id has spaces and capitals, which Identifier rejects, so the error comes from the
        // trophy field even though a token is present.
        assertTrue(TrophyStamp.CODEC.parse(JsonOps.INSTANCE,
                JsonParser.parseString("{\"trophy\":\"Not An Id\",\"token\":5}")).isError());
    }

    @Test
    void reservedRangeRunsFromMinusSixteenToZero() {
        assertTrue(TrophyStamp.isReserved(TrophyStamp.UNSTAMPED));
        assertTrue(TrophyStamp.isReserved(TrophyStamp.GALLERY_BLANK_TOKEN));
        assertTrue(TrophyStamp.isReserved(-16L));
        // -16 counts as reserved and -17 does not, which fixes the lower bound; 1 being outside
        // fixes the upper bound above zero.
        assertFalse(TrophyStamp.isReserved(-17L));
        assertFalse(TrophyStamp.isReserved(1L));
    }
}
