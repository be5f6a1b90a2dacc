// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.LongArrayTag (the host cannot be had here): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Arrays;

/**
 * Minecraft's LongArrayTag is also a list of LongTag elements with size, get and add; this stub
 * only wraps the array.
 */
public class LongArrayTag implements Tag {
    private final long[] data;

    public LongArrayTag(long[] data) {
        this.data = data;
    }

    /** getAsLongArray */
    public long[] m_128851_() {
        return data;
    }

    @Override
    public byte m_7060_() {
        return 12;
    }

    @Override
    public Tag m_6426_() {
        return new LongArrayTag(data.clone());
    }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(data.length);
        for (long value : data) out.writeLong(value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof LongArrayTag other && Arrays.equals(other.data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }

    @Override
    public String toString() {
        StringBuilder out = new StringBuilder("[L;");
        for (int i = 0; i < data.length; i++) out.append(i > 0 ? "," : "").append(data[i]).append('L');
        return out.append(']').toString();
    }
}
