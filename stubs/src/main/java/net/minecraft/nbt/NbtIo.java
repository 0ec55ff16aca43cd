// Stand-in for Minecraft's NbtIo: reads and writes a compound tag in a binary form (id, name, payload).
package net.minecraft.nbt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class NbtIo {
    private NbtIo() {
    }

    public static CompoundTag m_128937_(File file) throws IOException {
        if (!file.exists()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            return readRoot(in);
        }
    }

    public static void m_128944_(CompoundTag tag, File file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            writeRoot(tag, out);
        }
    }

    public static void writeRoot(CompoundTag tag, DataOutput out) throws IOException {
        out.writeByte(tag.typeId());
        out.writeUTF("");
        tag.write(out);
    }

    public static CompoundTag readRoot(DataInput in) throws IOException {
        byte id = in.readByte();
        in.readUTF();
        if (id != 10) {
            throw new IOException("Root tag must be a compound, found type " + id);
        }
        return (CompoundTag) readPayload(id, in);
    }

    private static Tag readPayload(byte id, DataInput in) throws IOException {
        switch (id) {
            case NumericTag.BYTE:
                return new NumericTag(id, in.readByte());
            case NumericTag.INT:
                return new NumericTag(id, in.readInt());
            case NumericTag.LONG:
                return new NumericTag(id, in.readLong());
            case NumericTag.FLOAT:
                return new NumericTag(id, in.readFloat());
            case 8:
                return new StringTag(in.readUTF());
            case 9: {
                byte type = in.readByte();
                int size = in.readInt();
                ListTag list = new ListTag();
                for (int i = 0; i < size; i++) {
                    list.add(readPayload(type, in));
                }
                return list;
            }
            case 10: {
                CompoundTag tag = new CompoundTag();
                for (byte type; (type = in.readByte()) != 0; ) {
                    String key = in.readUTF();
                    tag.tags.put(key, readPayload(type, in));
                }
                return tag;
            }
            case 11: {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) {
                    values[i] = in.readInt();
                }
                return new IntArrayTag(values);
            }
            // Tag ids 2, 6, 7 and 12 end up here, which Minecraft reads as short, double, byte
            // array and long array tags.
            default:
                throw new IOException("Unknown tag type " + id);
        }
    }
}
