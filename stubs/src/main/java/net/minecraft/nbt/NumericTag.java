// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.NumericTag (the host cannot be had here): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.Objects;

/** Every number tag: byte, short, int, long, float, double. */
public abstract class NumericTag implements Tag {
    private final byte id;
    private final Number value;

    NumericTag(byte id, Number value) {
        this.id = id;
        this.value = value;
    }

    /** getAsNumber */
    public Number m_8103_() {
        return value;
    }

    @Override
    public byte m_7060_() {
        return id;
    }

    @Override
    public Tag m_6426_() {
        return this;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        switch (id) {
            case 1 -> out.writeByte(value.byteValue());
            case 2 -> out.writeShort(value.shortValue());
            case 3 -> out.writeInt(value.intValue());
            case 4 -> out.writeLong(value.longValue());
            case 5 -> out.writeFloat(value.floatValue());
            default -> out.writeDouble(value.doubleValue());
        }
    }

    @Override
    public boolean equals(Object o) {
        // Comparing boxed values makes NaN equal to NaN and 0.0 unequal to -0.0, whereas the
        // host's float and double tags compare their values with ==.
        return o instanceof NumericTag other && other.id == id && other.value.equals(value);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, value);
    }

    @Override
    public String toString() {
        return switch (id) {
            case 1 -> value + "b";
            case 2 -> value + "s";
            case 3 -> value.toString();
            case 4 -> value + "L";
            case 5 -> value + "f";
            default -> value + "d";
        };
    }
}
