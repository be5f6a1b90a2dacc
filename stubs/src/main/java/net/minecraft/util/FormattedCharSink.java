// Stand-in for Minecraft 1.20.1's net.minecraft.util.FormattedCharSink (the host cannot be had here): only the members this mod calls.
package net.minecraft.util;

import net.minecraft.network.chat.Style;

@FunctionalInterface
public interface FormattedCharSink {
    /** accept: false stops the walk. */
    boolean m_6411_(int index, Style style, int codePoint);
}
