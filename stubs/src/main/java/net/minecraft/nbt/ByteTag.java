// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.ByteTag (the host cannot be had here): only the members this mod calls.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private ByteTag(byte value) {
        super((byte) 1, value);
    }

    /** valueOf */
    public static ByteTag m_128266_(byte value) {
        return new ByteTag(value);
    }

    /** valueOf(boolean) */
    public static ByteTag m_128273_(boolean value) {
        return new ByteTag((byte) (value ? 1 : 0));
    }
}
