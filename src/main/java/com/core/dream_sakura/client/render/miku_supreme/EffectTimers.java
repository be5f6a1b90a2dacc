package com.core.dream_sakura.client.render.miku_supreme;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.world.entity.Entity;

/**
 * Per-entity end times of one timed effect, counted in game ticks of the entity's level.
 */
final class EffectTimers {
    private final Map<UUID, Long> endTicks = new ConcurrentHashMap<>();

    void activate(Entity entity, int seconds) {
        endTicks.put(entity.m_20148_(), entity.m_9236_().m_46467_() + seconds * 20L);
    }

    void deactivate(Entity entity) {
        endTicks.remove(entity.m_20148_());
    }

    /**
     * Remaining whole seconds, rounded up; 0 once the effect has run out or was never active.
     */
    int remainingSeconds(Entity entity) {
        Long end = endTicks.get(entity.m_20148_());
        if (end == null) return 0;
        long left = end - entity.m_9236_().m_46467_();
        if (left <= 0) {
            endTicks.remove(entity.m_20148_(), end);
            return 0;
        }
        return (int) ((left + 19) / 20);
    }
}
