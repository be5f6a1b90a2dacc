package com.core.dream_sakura.client.ui;

import net.minecraft.client.gui.GuiGraphics;

/**
 * Draws a rectangle with rounded corners as rows of flat fills: a border ring of borderWidth pixels
 * and the fill inside it. A colour with zero alpha is not drawn, so fill 0 gives an outline only.
 */
public final class RoundedPanelRenderer {
    private RoundedPanelRenderer() {
    }

    public static void render(GuiGraphics guiGraphics, int x, int y, int width, int height,
                              float radius, float borderWidth, int fill, int border) {
        if (width <= 0 || height <= 0) return;
        int r = Math.max(0, Math.min(Math.round(radius), Math.min(width, height) / 2));
        int b = Math.max(0, Math.min(Math.round(borderWidth), Math.min(width, height) / 2));
        int innerRadius = Math.max(0, r - b);
        // Rows between top and height - top have no corner inset, so they are drawn as one block.
        int top = Math.max(r, b + innerRadius);
        for (int row = 0; row < height; ) {
            int rows = row >= top && row < height - top ? height - 2 * top : 1;
            int outer = inset(row, height, r);
            int rowY = y + row;
            if (row < b || row >= height - b) {
                span(guiGraphics, x + outer, rowY, x + width - outer, rows, border);
            } else {
                int inner = b + inset(row - b, height - 2 * b, innerRadius);
                span(guiGraphics, x + outer, rowY, x + inner, rows, border);
                span(guiGraphics, x + width - inner, rowY, x + width - outer, rows, border);
                span(guiGraphics, x + inner, rowY, x + width - inner, rows, fill);
            }
            row += rows;
        }
    }

    /**
     * How far a row of a rounded rectangle starts in from its left edge.
     */
    private static int inset(int row, int height, int radius) {
        int fromEdge = Math.min(row, height - 1 - row);
        if (fromEdge >= radius) return 0;
        double dy = radius - fromEdge - 0.5;
        return (int) Math.round(radius - Math.sqrt(radius * radius - dy * dy));
    }

    private static void span(GuiGraphics guiGraphics, int x1, int y, int x2, int rows, int color) {
        if (x2 > x1 && (color >>> 24) != 0) guiGraphics.m_280509_(x1, y, x2, y + rows, color);
    }
}
