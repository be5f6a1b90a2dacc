package com.core.dream_sakura.client.render.particle;

import com.mojang.blaze3d.vertex.PoseStack;

public final class DarkAltarRitualEffectHandler {
    private DarkAltarRitualEffectHandler() {
    }

    // Called by GameRendererMixin each frame; nothing in this mod queues effects for it yet.
    public static void renderAllPending(float partialTicks, PoseStack poseStack) {
    }
}
