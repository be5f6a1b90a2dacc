/*
 * Wraps one TimedEffects store with a default life of 40 ticks. A star given motion through the
 * builder moves that far per tick of age, interpolated by partialTicks. getParticleCount prunes
 * expired stars, and clearAllParticles drops all of them.
 */
package com.core.dream_sakura.client.render.particle;

import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import com.mojang.blaze3d.vertex.PoseStack;

/**
 * Live flying stars moving by their motion each tick, drawn with HUNT_FLYING_STAR for 40 ticks each.
 */
public final class HuntFlyingStarEffectHandler {
    private static final TimedEffects EFFECTS = new TimedEffects(40.0f, DreamSakuraRenderTypes.HUNT_FLYING_STAR);

    private HuntFlyingStarEffectHandler() {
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
