package com.core.dream_sakura.client;

import net.minecraft.client.gui.screens.Screen;

/**
 * Which screens the mouse trail leaves alone: it is drawn over every open screen.
 */
public final class ScreenEffectPolicy {
    private ScreenEffectPolicy() {
    }

    public static boolean shouldSkip(Screen screen) {
        return screen == null;
    }
}
