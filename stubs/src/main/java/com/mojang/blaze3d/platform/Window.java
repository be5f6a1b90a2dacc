// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.platform.Window (the host cannot be had here): a window size and GUI scale, no GLFW window.
package com.mojang.blaze3d.platform;

public final class Window {
    private final int width;
    private final int height;
    private final int guiScale;

    public Window(int width, int height, int guiScale) {
        this.width = width;
        this.height = height;
        this.guiScale = guiScale;
    }

    public int m_85443_() {
        return width;
    }

    public int m_85444_() {
        return height;
    }

    public int m_85445_() {
        return width / guiScale;
    }

    public int m_85446_() {
        return height / guiScale;
    }
}
