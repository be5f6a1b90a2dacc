// Stand-in for Minecraft 1.20.1's net.minecraft.util.FormattedCharSequence (the host cannot be had here): only the members this mod calls.
package net.minecraft.util;

/** Styled code points in display order. */
@FunctionalInterface
public interface FormattedCharSequence {
    /** accept: feeds every code point to the sink until it returns false. */
    boolean m_13731_(FormattedCharSink sink);
}
