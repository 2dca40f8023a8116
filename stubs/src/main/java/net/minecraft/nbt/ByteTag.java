// Stand-in for Minecraft's ByteTag.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record ByteTag(byte value) implements NumericTag {
    /**
     * Each call makes a new record, whereas Minecraft returns cached instances.
     */
    public static ByteTag valueOf(byte value) {
        return new ByteTag(value);
    }

    @Override
    public byte getId() {
        return TAG_BYTE;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(value);
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public Number box() {
        return value;
    }
}
