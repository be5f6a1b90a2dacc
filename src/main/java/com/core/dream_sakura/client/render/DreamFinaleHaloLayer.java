package com.core.dream_sakura.client.render;

import com.mojang.blaze3d.vertex.PoseStack;

public final class DreamFinaleHaloLayer {
    private DreamFinaleHaloLayer() {
    }

    // Called by GameRendererMixin each frame; nothing in this mod queues anything for it yet.
    public static void renderAllPendingHalos(float partialTicks, PoseStack poseStack) {
    }
}
