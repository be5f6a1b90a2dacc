// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.ShortTag (the host cannot be had here): only the members this mod calls.
package net.minecraft.nbt;

public class ShortTag extends NumericTag {
    private ShortTag(short value) {
        super((byte) 2, value);
    }

    /** valueOf */
    public static ShortTag m_129258_(short value) {
        return new ShortTag(value);
    }
}
