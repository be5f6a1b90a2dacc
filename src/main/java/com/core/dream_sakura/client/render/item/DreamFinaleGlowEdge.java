package com.core.dream_sakura.client.render.item;

import com.mojang.blaze3d.vertex.PoseStack;

public final class DreamFinaleGlowEdge {
    private DreamFinaleGlowEdge() {
    }

    // Called by GameRendererMixin each frame; nothing in this mod queues anything for it yet.
    public static void renderAllPendingItems(float partialTicks, PoseStack poseStack) {
    }
}
