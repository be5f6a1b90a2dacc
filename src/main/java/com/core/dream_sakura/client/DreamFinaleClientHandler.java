package com.core.dream_sakura.client;

import com.mojang.blaze3d.vertex.PoseStack;

public final class DreamFinaleClientHandler {
    private DreamFinaleClientHandler() {
    }

    // Called by GameRendererMixin each frame; nothing in this mod queues anything for it yet.
    public static void renderMarks(PoseStack poseStack) {
    }
}
