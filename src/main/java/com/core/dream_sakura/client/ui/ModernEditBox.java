/*
 * An EditBox that draws its own rounded frame, eased between idle, hovered and focused colors, and
 * then draws the inherited content inside a pose shifted right by a fixed padding and centered
 * vertically. The click override and m_94210_ apply the same padding, so click positions and the
 * returned width match the shifted drawing.
 */
package com.core.dream_sakura.client.ui;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.network.chat.Component;

public final class ModernEditBox extends EditBox {

    private static final int HORIZONTAL_PADDING = 6;
    private float hoverAmount;
    private float focusAmount;

    public ModernEditBox(Font font, int x, int y, int width, int height, Component message) {
        super(font, x, y, width, height, message);
        m_94182_(false);
    }

    private static int blend(int from, int to, float alpha) {
        float value = Math.max(0.0f, Math.min(1.0f, alpha));
        int a = Math.round((from >>> 24) + (((to >>> 24) - (from >>> 24)) * value));
        int r = Math.round(((from >> 16) & 255) + ((((to >> 16) & 255) - ((from >> 16) & 255)) * value));
        int g = Math.round(((from >> 8) & 255) + ((((to >> 8) & 255) - ((from >> 8) & 255)) * value));
        int b = Math.round((from & 255) + (((to & 255) - (from & 255)) * value));
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    @Override
    public void m_87963_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Hover eases by 24% and focus by 30% of the remaining gap on each draw.
        hoverAmount += ((m_274382_() ? 1.0f : 0.0f) - hoverAmount) * 0.24f;
        focusAmount += ((m_93696_() ? 1.0f : 0.0f) - focusAmount) * 0.30f;

        int border = blend(0xFF343B49, 0xFF4C5668, hoverAmount);
        // Focus is blended last, so a focused box shows the focus border even when it is hovered.
        border = blend(border, 0xFF68D8E8, focusAmount);
        // The larger of hover (capped at 0.45) and focus wins. Hover alone lightens the fill about
        // halfway, and focus lightens it fully.
        int background = blend(0xF013161D, 0xF0192029, Math.max(hoverAmount * 0.45f, focusAmount));
        RoundedPanelRenderer.render(guiGraphics, m_252754_(), m_252907_(), m_5711_(), m_93694_(), 5.0f, 1.0f, background, border);
        guiGraphics.m_280168_().m_85836_();
        // The vertical offset is (height − 8) / 2; for a height of 20 this is 6. The push above
        // and the pop below keep the translation from affecting anything drawn later.
        guiGraphics.m_280168_().m_252880_(HORIZONTAL_PADDING, (m_93694_() - 8) / 2.0f, 1.0f);
        super.m_87963_(guiGraphics, mouseX, mouseY, partialTick);
        guiGraphics.m_280168_().m_85849_();
    }

    @Override
    public void m_5716_(double mouseX, double mouseY) {
        // Moves the click x into the same padded space used for drawing, so the position that
        // receives the click matches what is shown.
        super.m_5716_(mouseX - HORIZONTAL_PADDING, mouseY);
    }

    public int m_94210_() {
        // Subtracts the padding on both sides with a floor of 1. For example, a width of 10 gives
        // 1 instead of −2.
        return Math.max(1, m_5711_() - HORIZONTAL_PADDING * 2);
    }
}
