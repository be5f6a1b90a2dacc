package com.core.dream_sakura.client;

import java.util.ArrayList;
import java.util.List;

/**
 * The boxes of the text that screens drew in the current frame, so the mouse trail can keep clear
 * of it. GuiGraphicsTextBoundsMixin records every string a screen draws.
 */
public final class ScreenTextBoundsTracker {
    private static final List<float[]> BOXES = new ArrayList<>();

    private ScreenTextBoundsTracker() {
    }

    public static void beginFrame() {
        BOXES.clear();
    }

    public static void record(float x, float y, float width, float height) {
        if (width > 0 && height > 0) BOXES.add(new float[]{x, y, width, height});
    }

    /**
     * True when the box, grown by margin on every side, overlaps any text drawn this frame.
     */
    public static boolean intersects(float x, float y, float width, float height, int margin) {
        for (float[] box : BOXES) {
            if (x - margin < box[0] + box[2] && box[0] < x + width + margin
                    && y - margin < box[1] + box[3] && box[1] < y + height + margin) {
                return true;
            }
        }
        return false;
    }
}
