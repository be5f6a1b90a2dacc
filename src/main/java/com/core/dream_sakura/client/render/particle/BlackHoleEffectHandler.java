/*
 * Holds one TimedEffects store whose effects last 100 ticks unless life() sets another. builder()
 * spawns into it, renderAllPending prunes and draws it each frame, and getParticleCount also
 * removes expired effects before counting.
 */
package com.core.dream_sakura.client.render.particle;

import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import com.mojang.blaze3d.vertex.PoseStack;

/**
 * Live black holes, drawn with NEBULA for 100 ticks each.
 */
public final class BlackHoleEffectHandler {
    private static final TimedEffects EFFECTS = new TimedEffects(100.0f, DreamSakuraRenderTypes.NEBULA);

    private BlackHoleEffectHandler() {
    }

    public static TimedEffects.Builder builder() {
        return EFFECTS.builder();
    }

    public static void clearAllParticles() {
        EFFECTS.clear();
    }

    public static int getParticleCount() {
        return EFFECTS.count();
    }

    public static void renderAllPending(float partialTicks, PoseStack poseStack) {
        EFFECTS.render(partialTicks, poseStack);
    }
}
