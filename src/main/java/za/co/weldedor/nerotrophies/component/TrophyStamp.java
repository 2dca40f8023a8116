package za.co.weldedor.nerotrophies.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;

/**
 * Data-component facts we write onto trophy items: the trophy id and a token.
 */
public record TrophyStamp(Identifier trophy, long token) {

    /** No token. */
    public static final long UNSTAMPED = 0L;
    /** Reserved token for gallery items. */
    public static final long GALLERY_TOKEN = -1L;
    /** Reserved token for blank gallery items. */
    public static final long GALLERY_BLANK_TOKEN = -2L;
    /** Lowest reserved token; the reserved range runs from here up to {@link #UNSTAMPED}. */
    public static final long RESERVED_MIN = -16L;

    /** True if the token lies in the reserved range {@code [-16, 0]}. */
    public static boolean isReserved(long token) {
        // Inclusive at both ends, so UNSTAMPED, GALLERY_TOKEN and GALLERY_BLANK_TOKEN all count as
        // reserved: 17 values in all.
        return token >= RESERVED_MIN && token <= UNSTAMPED;
    }

    /**
     * Both fields are required when decoding.
     */
    public static final Codec<TrophyStamp> CODEC = RecordCodecBuilder.create(i -> i.group(
            Identifier.CODEC.fieldOf("trophy").forGetter(TrophyStamp::trophy),
            Codec.LONG.fieldOf("token").forGetter(TrophyStamp::token)
    ).apply(i, TrophyStamp::new));

    /**
     * VAR_LONG keeps small positive tokens short on the wire; negative tokens, the reserved ones
     * included, take the full ten bytes.
     */
    public static final StreamCodec<ByteBuf, TrophyStamp> STREAM_CODEC = StreamCodec.composite(
            Identifier.STREAM_CODEC, TrophyStamp::trophy,
            ByteBufCodecs.VAR_LONG, TrophyStamp::token,
            TrophyStamp::new);
}
