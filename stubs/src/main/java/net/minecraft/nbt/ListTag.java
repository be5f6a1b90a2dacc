// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.ListTag (the host cannot be had here): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

/** A list of tags of one type; adding a tag of another type is refused. */
public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public Tag set(int index, Tag tag) {
        if (list.size() > 1 && tag.m_7060_() != type) refuse(tag);
        Tag old = list.set(index, tag);
        type = tag.m_7060_();
        return old;
    }

    @Override
    public void add(int index, Tag tag) {
        if (!list.isEmpty() && tag.m_7060_() != type) refuse(tag);
        list.add(index, tag);
        type = tag.m_7060_();
    }

    private void refuse(Tag tag) {
        throw new UnsupportedOperationException("Trying to add tag of type " + tag.m_7060_() + " to list of " + type);
    }

    @Override
    public Tag remove(int index) {
        Tag removed = list.remove(index);
        if (list.isEmpty()) type = 0;
        return removed;
    }

    /** getElementType */
    public int m_7264_() {
        return type;
    }

    /** getCompound: the element at index if it is a compound, else a new empty one. */
    public CompoundTag m_128728_(int index) {
        return index >= 0 && index < list.size() && list.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    @Override
    public byte m_7060_() {
        return 9;
    }

    @Override
    public ListTag m_6426_() {
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.add(tag.m_6426_());
        return copy;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(type);
        out.writeInt(list.size());
        for (Tag tag : list) tag.write(out);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[");
        for (int i = 0; i < list.size(); i++) out.append(i > 0 ? "," : "").append(list.get(i));
        return out.append(']').toString();
    }
}
