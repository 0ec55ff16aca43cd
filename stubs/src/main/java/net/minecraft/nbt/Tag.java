// Stand-in for Minecraft's NBT tag: a value with a type id that can be copied and written.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte typeId();

    Tag m_6426_();

    void write(DataOutput out) throws IOException;
}
