/*
 * Draws the beam command's screen overlay and highlights tagged entities, using static state
 * shared by both draw paths. turnOn and turnOff flip active. Each render call grows expansion and
 * draws a centred translucent quad whose half-size is expansion. reRenderTaggedEntities draws a
 * hologram quad at each loaded entity whose UUID is in TAGGED. Both draw paths return early while
 * active is false.
 */
package com.core.dream_sakura.client.render.shader.screen;

import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Screen overlay of the beam command. While on, it grows from the screen centre by expandSpeed per
 * frame until it covers the screen, and the tagged entities are drawn again on top of it.
 */
public final class BeamOverlayRenderer {
    /**
     * Concurrent set, so tagEntity and untagEntity may run on another thread while the render loop
     * iterates and checks membership.
     */
    private static final Set<UUID> TAGGED = ConcurrentHashMap.newKeySet();
    private static final float BASE_STEP = 0.01f;
    private static volatile boolean active;
    private static volatile float expandSpeed = 1.0f;
    /**
     * Only turnOff resets this, so calling turnOn again without turnOff resumes from the current
     * size.
     */
    private static float expansion;

    private BeamOverlayRenderer() {
    }

    public static void turnOn() {
        active = true;
    }

    public static void turnOff() {
        active = false;
        expansion = 0.0f;
    }

    public static void tagEntity(UUID entityId) {
        TAGGED.add(entityId);
    }

    public static void untagEntity(UUID entityId) {
        TAGGED.remove(entityId);
    }

    public static void setExpandSpeed(float speed) {
        expandSpeed = speed;
    }

    public static void render() {
        if (!active) return;
        // Growth is per call, not per unit of time. With BASE_STEP 0.01 and speed 1 the quad
        // covers the screen after 100 calls; with speed 2.5 it takes 40. The min call clamps the
        // size at 1.
        expansion = Math.min(1.0f, expansion + BASE_STEP * expandSpeed);
        MultiBufferSource.BufferSource buffers = Minecraft.m_91087_().m_91269_().m_110104_();
        // Drawn in screen space: the identity matrix maps -1..1 onto the whole screen.
        quad(buffers.m_6299_(DreamSakuraRenderTypes.POSITION_COLOR), new Matrix4f(), expansion, expansion, 0.35f);
        buffers.m_109912_(DreamSakuraRenderTypes.POSITION_COLOR);
    }

    public static void reRenderTaggedEntities(MultiBufferSource.BufferSource buffers, PoseStack poseStack, float partialTicks) {
        Minecraft mc = Minecraft.m_91087_();
        // Skips the entity loop when there is nothing to draw or no level is loaded.
        if (!active || TAGGED.isEmpty() || mc.f_91073_ == null) return;
        Vec3 camera = mc.f_91063_.m_109153_().m_90583_();
        for (Entity entity : mc.f_91073_.m_104735_()) {
            if (!TAGGED.contains(entity.m_20148_())) continue;
            poseStack.m_85836_();
            // The pose is shifted by the entity's position minus the camera's, so the quad sits at
            // the entity relative to the view.
            poseStack.m_85837_(entity.m_20185_() - camera.f_82479_, entity.m_20186_() - camera.f_82480_, entity.m_20189_() - camera.f_82481_);
            // Half-width 0.5 and half-height 1 give a 1 by 2 quad centred on the shifted origin,
            // at alpha 0.8.
            quad(buffers.m_6299_(DreamSakuraRenderTypes.WORLD_HOLOGRAM), poseStack.m_85850_().m_252922_(), 0.5f, 1.0f, 0.8f);
            poseStack.m_85849_();
        }
        buffers.m_109912_(DreamSakuraRenderTypes.WORLD_HOLOGRAM);
    }

    private static void quad(VertexConsumer consumer, Matrix4f pose, float halfWidth, float halfHeight, float alpha) {
        // Six corners form two triangles: (-1,-1),(1,-1),(1,1) and (-1,-1),(1,1),(-1,1). The
        // second value pair maps each corner from -1..1 to 0..1, so corner (1,-1) becomes (1,0).
        float[][] corners = {{-1, -1}, {1, -1}, {1, 1}, {-1, -1}, {1, 1}, {-1, 1}};
        for (float[] corner : corners) {
            consumer.m_252986_(pose, corner[0] * halfWidth, corner[1] * halfHeight, 0.0f).m_85950_(1.0f, 1.0f, 1.0f, alpha)
                    .m_7421_((corner[0] + 1) / 2, (corner[1] + 1) / 2).m_5601_(0.0f, 0.0f, 1.0f).m_5752_();
        }
    }
}
