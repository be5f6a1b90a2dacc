// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.Font (the host cannot be had here): fixed glyph widths (6 px, line height 9); drawing records the text into the buffer source.
package net.minecraft.client.gui;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class Font {
    private static final int GLYPH_WIDTH = 6;

    public final int f_92710_ = 9;

    public int m_92895_(String text) {
        if (text == null) {
            return 0;
        }
        String visible = strip(text);
        return visible.codePointCount(0, visible.length()) * GLYPH_WIDTH;
    }

    public int m_92852_(Component text) {
        return m_92895_(text.getString());
    }

    public int m_92724_(FormattedCharSequence text) {
        return m_92895_(plain(text));
    }

    /** The longest start of the text that fits in the width. */
    public String m_92834_(String text, int width) {
        String visible = strip(text);
        int chars = Math.max(0, Math.min(visible.codePointCount(0, visible.length()), width / GLYPH_WIDTH));
        return visible.substring(0, visible.offsetByCodePoints(0, chars));
    }

    public int m_271703_(String text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        return draw(strip(text), x, y, color, shadow, pose, buffers);
    }

    public int m_272191_(FormattedCharSequence text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffers, DisplayMode mode, int backgroundColor, int packedLight) {
        return draw(plain(text), x, y, color, shadow, pose, buffers);
    }

    /** Records the text with its transformed bounds; returns the x after it, as the real font does. */
    private int draw(String text, float x, float y, int color, boolean shadow, Matrix4f pose, MultiBufferSource buffers) {
        int width = m_92895_(text);
        if ((color & 0xFC000000) == 0) {
            // A colour given without alpha is drawn opaque.
            color |= 0xFF000000;
        }
        if (buffers instanceof MultiBufferSource.BufferSource source && !text.isEmpty()) {
            Vector3f from = pose.transformPosition(new Vector3f(x, y, 0.0F));
            Vector3f to = pose.transformPosition(new Vector3f(x + width, y + f_92710_, 0.0F));
            source.recordText(text, String.format("text \"%s\" at %d,%d size %dx%d color #%08X", text,
                    Math.round(from.x), Math.round(from.y), Math.round(to.x - from.x), Math.round(to.y - from.y), color));
        }
        return (int) x + width + (shadow ? 1 : 0);
    }

    private static String plain(FormattedCharSequence text) {
        StringBuilder out = new StringBuilder();
        text.m_13731_((index, style, codePoint) -> {
            out.appendCodePoint(codePoint);
            return true;
        });
        return out.toString();
    }

    /** Drops formatting codes (the section sign and the character after it), which take no width. */
    private static String strip(String text) {
        return text.replaceAll("\u00a7.?", "");
    }

    public enum DisplayMode {
        NORMAL,
        SEE_THROUGH
    }
}
