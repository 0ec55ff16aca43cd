// Stand-in for Minecraft's string NBT tag (id 8).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public record StringTag(String value) implements Tag {
    @Override
    public byte typeId() {
        return 8;
    }

    @Override
    public StringTag m_6426_() {
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeUTF(value);
    }

    @Override
    public String toString() {
        return quote(value);
    }

    static String quote(String s) {
        // Always uses double quotes; Minecraft may pick single quotes.
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
