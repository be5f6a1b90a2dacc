/*
 * Holds one TimedEffects store with a default life of 20 ticks, which life() can override.
 * builder() spawns slashes, renderAllPending draws them each frame, and getParticleCount prunes
 * expired ones before returning the size.
 */
package com.core.dream_sakura.client.render.particle;

import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import com.mojang.blaze3d.vertex.PoseStack;

/**
 * Live slashes, drawn with SLASH_EFFECT for 20 ticks each.
 */
public final class SlashEffectParticleHandler {
    private static final TimedEffects EFFECTS = new TimedEffects(20.0f, DreamSakuraRenderTypes.SLASH_EFFECT);

    private SlashEffectParticleHandler() {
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
