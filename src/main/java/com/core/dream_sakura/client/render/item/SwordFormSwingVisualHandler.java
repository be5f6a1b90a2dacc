package com.core.dream_sakura.client.render.item;

import com.mojang.blaze3d.vertex.PoseStack;

public final class SwordFormSwingVisualHandler {
    private SwordFormSwingVisualHandler() {
    }

    // Called by GameRendererMixin each frame; nothing in this mod queues anything for it yet.
    public static void renderAllPending(float partialTicks, PoseStack poseStack) {
    }
}
