package com.core.dream_sakura.api.debug;

import com.core.dream_sakura.network.DebugShapePacket;
import com.core.dream_sakura.network.PacketHandler;

import net.minecraft.server.level.ServerPlayer;

/**
 * Shows a debug shape to one player: the shape is anchored at the player's position, lifted by lift
 * blocks, and drawn by that player's client for durationTicks.
 */
public final class DebugShapeAPI {
    private DebugShapeAPI() {
    }

    public static void show(ServerPlayer player, String type, float size, float thick,
                            int r, int g, int b, int a, int durationTicks, float lift) {
        PacketHandler.sendToPlayer(new DebugShapePacket(player.m_20185_(), player.m_20186_() + lift, player.m_20189_(),
                type, size, thick, (a << 24) | (r << 16) | (g << 8) | b, durationTicks), player);
    }
}
