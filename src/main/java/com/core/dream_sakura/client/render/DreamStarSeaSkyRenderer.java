package com.core.dream_sakura.client.render;

import net.minecraft.client.Camera;
import net.minecraft.client.multiplayer.ClientLevel;

public final class DreamStarSeaSkyRenderer {
    private DreamStarSeaSkyRenderer() {
    }

    // Called by GameRendererMixin each frame; nothing in this mod queues anything for it yet.
    public static void renderAfterLevel(ClientLevel level, float partialTicks, Camera camera) {
    }
}
