// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.Tag (the host cannot be had here): only the members this mod calls.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    /** getId: 1 byte .. 12 long array. */
    byte m_7060_();

    /** getAsString: the SNBT text (a string tag gives its raw value). */
    default String m_7916_() {
        return toString();
    }

    /** copy */
    Tag m_6426_();

    /** Writes the payload in the binary NBT format (host-internal). */
    void write(DataOutput out) throws IOException;
}
