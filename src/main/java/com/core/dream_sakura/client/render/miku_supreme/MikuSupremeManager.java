/*
 * Wraps a private EffectTimers keyed by entity UUID and measured in level game ticks. shouldRender
 * is true while at least one tick remains. getRemainingTime rounds up, so 40 ticks gives 2 and 41
 * gives 3.
 */
package com.core.dream_sakura.client.render.miku_supreme;

import net.minecraft.world.entity.Entity;

/**
 * Which entities show the Miku Supreme effect, and for how many more seconds.
 */
public final class MikuSupremeManager {
    private static final EffectTimers TIMERS = new EffectTimers();

    private MikuSupremeManager() {
    }

    public static void activate(Entity entity, int seconds) {
        TIMERS.activate(entity, seconds);
    }

    public static void deactivate(Entity entity) {
        TIMERS.deactivate(entity);
    }

    public static boolean shouldRender(Entity entity) {
        return TIMERS.remainingSeconds(entity) > 0;
    }

    public static int getRemainingTime(Entity entity) {
        return TIMERS.remainingSeconds(entity);
    }
}
