// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.GameRenderer (the host cannot be had here): the camera, the level pass and the built-in shaders this mod reads, no GL.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;

import org.joml.Matrix4f;

public class GameRenderer {
    private static final ShaderInstance POSITION_COLOR = new ShaderInstance("position_color", DefaultVertexFormat.f_85815_);
    private static final ShaderInstance POSITION_COLOR_TEX = new ShaderInstance("position_color_tex", DefaultVertexFormat.f_85818_);
    private static final ShaderInstance ENTITY_TRANSLUCENT_EMISSIVE = new ShaderInstance("rendertype_entity_translucent_emissive", DefaultVertexFormat.f_85812_);

    public final Camera f_109054_ = new Camera();
    private final Minecraft minecraft;
    private final LightTexture lightTexture = new LightTexture();

    public GameRenderer(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public static ShaderInstance m_172700_() {
        return ENTITY_TRANSLUCENT_EMISSIVE;
    }

    public static ShaderInstance m_172811_() {
        return POSITION_COLOR;
    }

    static ShaderInstance positionColorTexShader() {
        return POSITION_COLOR_TEX;
    }

    public Camera m_109153_() {
        return f_109054_;
    }

    /** Places the camera at the player's eyes, sets the projection, turns the pose to the camera and draws the level. */
    public void renderLevel(float partialTicks, long finishTimeNano, PoseStack poseStack) {
        f_109054_.setup(minecraft.f_91074_);
        Matrix4f projection = new Matrix4f().setPerspective((float) Math.toRadians(70.0),
                (float) minecraft.m_91268_().m_85443_() / minecraft.m_91268_().m_85444_(), 0.05F, 512.0F);
        RenderSystem.getProjectionMatrix().set(projection);
        poseStack.m_252781_(new org.joml.Quaternionf().rotationX((float) Math.toRadians(f_109054_.m_90589_())));
        poseStack.m_252781_(new org.joml.Quaternionf().rotationY((float) Math.toRadians(f_109054_.m_90590_() + 180.0F)));
        minecraft.f_91060_.renderLevel(poseStack, partialTicks, finishTimeNano, false, f_109054_, this, lightTexture, projection);
    }
}
