// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.IntTag (the host cannot be had here): only the members this mod calls.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private IntTag(int value) {
        super((byte) 3, value);
    }

    /** valueOf */
    public static IntTag m_128679_(int value) {
        return new IntTag(value);
    }
}
