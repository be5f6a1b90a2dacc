// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.platform.GlStateManager (the host cannot be had here): only the blend factors this mod uses.
package com.mojang.blaze3d.platform;

public class GlStateManager {
    public enum SourceFactor {
        SRC_ALPHA
    }

    public enum DestFactor {
        ONE
    }
}
