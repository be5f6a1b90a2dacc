// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.platform.GlStateManager (the host cannot be had here): only the blend factor enums this mod uses.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum SourceFactor {
        ZERO,
        ONE,
        SRC_ALPHA,
        ONE_MINUS_SRC_ALPHA,
        DST_COLOR
    }

    public enum DestFactor {
        ZERO,
        ONE,
        SRC_ALPHA,
        ONE_MINUS_SRC_ALPHA,
        ONE_MINUS_SRC_COLOR
    }
}
