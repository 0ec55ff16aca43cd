// Stand-in for Minecraft's list NBT tag (id 9): tags of one element type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * set and remove are not overridden, so they throw UnsupportedOperationException in this stub,
 * while Minecraft's list tag supports both.
 */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> items = new ArrayList<>();
    byte elementType;

    @Override
    public byte typeId() {
        return 9;
    }

    @Override
    public Tag get(int index) {
        return items.get(index);
    }

    @Override
    public int size() {
        return items.size();
    }

    @Override
    public void add(int index, Tag tag) {
        if (elementType == 0) {
            elementType = tag.typeId();
        } else if (tag.typeId() != elementType) {
            throw new UnsupportedOperationException("Tag type " + tag.typeId() + " in a list of " + elementType);
        }
        items.add(index, tag);
    }

    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < items.size() && items.get(index) instanceof CompoundTag t ? t : new CompoundTag();
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        copy.elementType = elementType;
        items.forEach(t -> copy.items.add(t.m_6426_()));
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(items.isEmpty() ? 0 : elementType);
        out.writeInt(items.size());
        for (Tag t : items) {
            t.write(out);
        }
    }

    @Override
    public String toString() {
        return items.stream().map(String::valueOf).collect(Collectors.joining(",", "[", "]"));
    }
}
