// Stand-in for Minecraft's ByteBufCodecs: the plain value codecs on a netty buffer.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;

import java.nio.charset.StandardCharsets;

public interface ByteBufCodecs {
    int MAX_STRING_BYTES = 32767 * 3;

    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of(
            (buf, value) -> writeVarLong(buf, value & 0xFFFFFFFFL),
            buf -> (int) readVarLong(buf, 5));

    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(ByteBufCodecs::writeVarLong, buf -> readVarLong(buf, 10));

    StreamCodec<ByteBuf, String> STRING_UTF8 = StreamCodec.of((buf, value) -> {
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > MAX_STRING_BYTES) {
            throw new IllegalArgumentException("String too long: " + bytes.length + " bytes");
        }
        writeVarLong(buf, bytes.length);
        buf.writeBytes(bytes);
    }, buf -> {
        int length = (int) readVarLong(buf, 5);
        if (length < 0 || length > MAX_STRING_BYTES || length > buf.readableBytes()) {
            // A bad length throws IllegalArgumentException here, where the game's string reader
            // throws netty's DecoderException.
            throw new IllegalArgumentException("Bad string length: " + length);
        }
        byte[] bytes = new byte[length];
        buf.readBytes(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    });

    private static void writeVarLong(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
    }

    private static long readVarLong(ByteBuf buf, int maxBytes) {
        long value = 0;
        for (int i = 0; i < maxBytes; i++) {
            byte b = buf.readByte();
            value |= (long) (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        // Too long a varint throws IllegalArgumentException here, where the game's reader throws
        // netty's DecoderException.
        throw new IllegalArgumentException("VarInt too big");
    }
}
