package com.core.dream_sakura.client.region;

import com.core.dream_sakura.network.RegionApplicationNoticePacket;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.toasts.SystemToast;

/**
 * Shows a region application notice as a toast with the packet's title and detail.
 */
public final class RegionRequestToastRenderer {
    private RegionRequestToastRenderer() {
    }

    public static void receive(RegionApplicationNoticePacket packet) {
        Minecraft.m_91087_().m_91300_().m_94922_(new SystemToast(SystemToast.SystemToastIds.PERIODIC_NOTIFICATION,
                packet.title(), packet.detail()));
    }
}
