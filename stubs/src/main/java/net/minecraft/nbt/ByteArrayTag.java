// Stand-in for Minecraft's ByteArrayTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Unlike Minecraft's ByteArrayTag, this is not a collection tag, so it has no element access or
 * size.
 */
public final class ByteArrayTag implements Tag {
    private final byte[] values;

    public ByteArrayTag(byte[] values) {
        this.values = values;
    }

    public byte[] getAsByteArray() {
        return values;
    }

    @Override
    public byte getId() {
        return TAG_BYTE_ARRAY;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(values.length);
        for (byte v : values) {
            out.writeByte(v);
        }
    }

    @Override
    public Tag copy() {
        return new ByteArrayTag(values.clone());
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ByteArrayTag t && Arrays.equals(values, t.values);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(values);
    }
}
