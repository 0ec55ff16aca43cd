// Stand-in for Minecraft's numeric NBT tags (byte 1, int 3, long 4, float 5) in one immutable class.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Minecraft keeps ByteTag, IntTag, LongTag and FloatTag as separate classes, but this stub joins
 * them in one class and tells them apart only by the id.
 */
public final class NumericTag implements Tag {
    static final byte BYTE = 1, INT = 3, LONG = 4, FLOAT = 5;

    private final byte id;
    final Number value;

    NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    @Override
    public byte typeId() {
        return id;
    }

    @Override
    public NumericTag m_6426_() {
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case BYTE -> out.writeByte(value.byteValue());
            case INT -> out.writeInt(value.intValue());
            case LONG -> out.writeLong(value.longValue());
            default -> out.writeFloat(value.floatValue());
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof NumericTag t && t.id == id && t.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode() * 31 + id;
    }

    @Override
    public String toString() {
        return value + switch (id) {
            case BYTE -> "b";
            case LONG -> "L";
            case FLOAT -> "f";
            default -> "";
        };
    }
}
