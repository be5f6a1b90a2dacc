// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.FloatTag (the host cannot be had here): only the members this mod calls.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private FloatTag(float value) {
        super((byte) 5, value);
    }

    /** valueOf */
    public static FloatTag m_128566_(float value) {
        return new FloatTag(value);
    }
}
