/*
 * Captures one pose, normal matrix and projection matrix during the frame, then replays them later
 * so three overlay renderers draw in that captured space. capture keeps one pending context and
 * replaces any earlier one. renderCaptured consumes and clears it, so each capture is drawn at
 * most once, and a call with nothing captured draws nothing.
 */
package com.core.dream_sakura.client.render;

import com.core.dream_sakura.client.region.RegionBoundaryRenderer;
import com.core.dream_sakura.client.region.RegionEditorClient;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;

import org.joml.Matrix3f;
import org.joml.Matrix4f;

/**
 * Stores the world-stage pose, normal and projection matrices so world
 * overlays can be drawn later, then restores the exact same coordinate space.
 */
public final class DeferredWorldOverlayRenderer {
    private static Context pending;

    private DeferredWorldOverlayRenderer() {
    }

    public static void capture(float partialTick, PoseStack source, Camera camera) {
        // Copies are taken so later changes to the source stack or to the global projection matrix
        // do not alter the captured values.
        Matrix4f pose = new Matrix4f(source.m_85850_().m_252922_());
        Matrix3f normal = new Matrix3f(source.m_85850_().m_252943_());
        pending = new Context(partialTick, camera, pose, normal,
                new Matrix4f(RenderSystem.getProjectionMatrix()));
    }

    public static void renderCaptured() {
        Context context = pending;
        // The slot is cleared before drawing, so a renderer that throws cannot cause the same
        // capture to be replayed.
        pending = null;
        if (context == null) return;
        PoseStack deferred = new PoseStack();
        deferred.m_85850_().m_252922_().set(context.pose);
        deferred.m_85850_().m_252943_().set(context.normal);
        // The live projection is saved, then overwritten in place. The finally block puts it back
        // even if a renderer throws.
        Matrix4f previousProjection = new Matrix4f(RenderSystem.getProjectionMatrix());
        try {
            RenderSystem.getProjectionMatrix().set(context.projection);
            ItemClusterLabelRenderer.renderDeferred(deferred, context.camera, context.partialTick);
            RegionBoundaryRenderer.renderDeferred(deferred, context.camera, context.partialTick);
            RegionEditorClient.renderDeferred(deferred, context.camera, context.partialTick);
        } finally {
            RenderSystem.getProjectionMatrix().set(previousProjection);
        }
    }

    private record Context(float partialTick, Camera camera, Matrix4f pose, Matrix3f normal, Matrix4f projection) {
    }
}
