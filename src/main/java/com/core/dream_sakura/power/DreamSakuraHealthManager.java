package com.core.dream_sakura.power;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.player.Player;

/**
 * The Dream Sakura health pool, kept in the player's persistent data.
 */
public final class DreamSakuraHealthManager {
    private static final String HEALTH_KEY = "dream_sakura.health";
    private static final int MAX_HEALTH = 100;

    private DreamSakuraHealthManager() {
    }

    /**
     * A player with nothing stored has a full pool.
     */
    public static int getDreamSakuraHealth(Player player) {
        CompoundTag data = player.getPersistentData();
        return data.m_128441_(HEALTH_KEY) ? data.m_128451_(HEALTH_KEY) : MAX_HEALTH;
    }
}
