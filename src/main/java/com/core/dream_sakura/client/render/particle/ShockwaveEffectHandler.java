/*
 * Wraps one TimedEffects store with a default life of 30 ticks. Shockwaves spawned through
 * builder() fade out linearly and are drawn each frame by renderAllPending. getParticleCount first
 * drops those whose life is used up.
 */
package com.core.dream_sakura.client.render.particle;

import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import com.mojang.blaze3d.vertex.PoseStack;

/**
 * Live shockwaves, drawn with SHOCKWAVE for 30 ticks each.
 */
public final class ShockwaveEffectHandler {
    private static final TimedEffects EFFECTS = new TimedEffects(30.0f, DreamSakuraRenderTypes.SHOCKWAVE);

    private ShockwaveEffectHandler() {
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
