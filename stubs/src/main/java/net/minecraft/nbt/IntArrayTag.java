// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.IntArrayTag (the host cannot be had here): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Minecraft's IntArrayTag is also a list of IntTag elements with size, get and add; this stub only
 * wraps the array.
 */
public class IntArrayTag implements Tag {
    private final int[] data;

    public IntArrayTag(int[] data) {
        this.data = data;
    }

    /** getAsIntArray */
    public int[] m_128648_() {
        return data;
    }

    @Override
    public byte m_7060_() {
        return 11;
    }

    @Override
    public Tag m_6426_() {
        return new IntArrayTag(data.clone());
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (int value : data) out.writeInt(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof IntArrayTag other && Arrays.equals(other.data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[I;");
        for (int i = 0; i < data.length; i++) out.append(i > 0 ? "," : "").append(data[i]);
        return out.append(']').toString();
    }
}
