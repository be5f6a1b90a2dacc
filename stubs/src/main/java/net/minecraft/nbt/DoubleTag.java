// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.DoubleTag (the host cannot be had here): only the members this mod calls.
package net.minecraft.nbt;

public class DoubleTag extends NumericTag {
    private DoubleTag(double value) {
        super((byte) 6, value);
    }

    /** valueOf */
    public static DoubleTag m_128500_(double value) {
        return new DoubleTag(value);
    }
}
