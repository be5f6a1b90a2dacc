/*
 * Holds one TimedEffects store with four render types and a default life of 40 ticks. useType
 * values outside 0..3 snap to the nearest end, so 9 draws as SLASH. Spikes bound through entity()
 * follow the entity and are skipped while it is unknown.
 */
package com.core.dream_sakura.client.render.particle;

import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import com.mojang.blaze3d.vertex.PoseStack;

/**
 * Live light spikes on entities; useType 0..3 draws with LIGHT_SPIKE, _MANDELBROT, _SAKURA or _SLASH.
 */
public final class LightSpikeParticleHandler {
    private static final TimedEffects EFFECTS = new TimedEffects(40.0f, DreamSakuraRenderTypes.LIGHT_SPIKE, DreamSakuraRenderTypes.LIGHT_SPIKE_MANDELBROT,
            DreamSakuraRenderTypes.LIGHT_SPIKE_SAKURA, DreamSakuraRenderTypes.LIGHT_SPIKE_SLASH);

    private LightSpikeParticleHandler() {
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
