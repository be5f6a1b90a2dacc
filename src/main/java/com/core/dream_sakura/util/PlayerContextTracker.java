package com.core.dream_sakura.util;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Remembers, per thread, the player whose tick is running: set at the start of the player tick and
 * cleared at its end.
 */
@Mod.EventBusSubscriber(modid = "dream_sakura")
public final class PlayerContextTracker {
    private static final ThreadLocal<Player> CURRENT = new ThreadLocal<>();

    private PlayerContextTracker() {
    }

    @SubscribeEvent
    public static void onPlayerTick(TickEvent.PlayerTickEvent event) {
        if (event.phase == TickEvent.Phase.START) {
            CURRENT.set(event.player);
        } else {
            CURRENT.remove();
        }
    }

    public static boolean isCurrentPlayerCreative() {
        Player player = CURRENT.get();
        return player != null && player.m_7500_();
    }
}
