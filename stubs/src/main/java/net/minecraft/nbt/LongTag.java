// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.LongTag (the host cannot be had here): only the members this mod calls.
package net.minecraft.nbt;

public class LongTag extends NumericTag {
    private LongTag(long value) {
        super((byte) 4, value);
    }

    /** valueOf */
    public static LongTag m_128882_(long value) {
        return new LongTag(value);
    }
}
