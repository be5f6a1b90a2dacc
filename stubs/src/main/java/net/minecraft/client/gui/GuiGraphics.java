// Stand-in for Minecraft 1.20.1's net.minecraft.client.gui.GuiGraphics (the host cannot be had here): records drawn text and rectangles with their transformed positions, no GL.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Vector3f;

/**
 * Records each text run and rectangle as a line in the buffer source, with its corners put through
 * the current pose, where the real class draws vertices. The Minecraft argument is not kept.
 */
public class GuiGraphics {
    private final PoseStack pose = new PoseStack();
    private final MultiBufferSource.BufferSource bufferSource;

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.bufferSource = bufferSource;
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public MultiBufferSource.BufferSource m_280091_() {
        return bufferSource;
    }

    public void m_280262_() {
        bufferSource.m_109911_();
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return m_280056_(font, text, x, y, color, true);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return text == null ? 0 : font.m_271703_(text, x, y, color, shadow, pose.m_85850_().m_252922_(), bufferSource, Font.DisplayMode.NORMAL, 0, 15728880);
    }

    public int m_280430_(Font font, Component text, int x, int y, int color) {
        return m_280614_(font, text, x, y, color, true);
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return m_280649_(font, text.m_7532_(), x, y, color, shadow);
    }

    public int m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return font.m_272191_(text, x, y, color, shadow, pose.m_85850_().m_252922_(), bufferSource, Font.DisplayMode.NORMAL, 0, 15728880);
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
        rect(x1, y1, x2, y2, String.format("#%08X", color));
    }

    public void m_280024_(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
        rect(x1, y1, x2, y2, String.format("#%08X to #%08X", colorFrom, colorTo));
    }

    private void rect(int x1, int y1, int x2, int y2, String color) {
        Vector3f from = pose.m_85850_().m_252922_().transformPosition(new Vector3f(Math.min(x1, x2), Math.min(y1, y2), 0.0F));
        Vector3f to = pose.m_85850_().m_252922_().transformPosition(new Vector3f(Math.max(x1, x2), Math.max(y1, y2), 0.0F));
        bufferSource.record(String.format("rect %d,%d to %d,%d color %s", Math.round(from.x), Math.round(from.y), Math.round(to.x), Math.round(to.y), color));
    }
}
