package com.core.dream_sakura.client.render;

public final class SwingBloomSystem {
    private SwingBloomSystem() {
    }

    // Called by GameRendererMixin each frame; nothing in this mod queues anything for it yet.
    public static void resolve() {
    }
}
