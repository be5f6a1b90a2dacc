/*
 * Wraps one TimedEffects store. A circle spawned without life() falls back to 100 ticks. builder()
 * adds circles, renderAllPending fades and draws them each frame, and getParticleCount counts only
 * the circles still alive after pruning.
 */
package com.core.dream_sakura.client.render.particle;

import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import com.mojang.blaze3d.vertex.PoseStack;

/**
 * Live laser beam magic circles, drawn with STAR_OF_DAVID; the spawn packet gives each its life.
 */
public final class LaserBeamMagicCircleParticleHandler {
    private static final TimedEffects EFFECTS = new TimedEffects(100.0f, DreamSakuraRenderTypes.STAR_OF_DAVID);

    private LaserBeamMagicCircleParticleHandler() {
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
