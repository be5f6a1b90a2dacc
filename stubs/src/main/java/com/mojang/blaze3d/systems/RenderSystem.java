// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.systems.RenderSystem (the host cannot be had here): the render state setters this mod calls, kept as plain state, no GL.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import java.util.function.Supplier;

import net.minecraft.client.renderer.ShaderInstance;
import net.minecraft.resources.ResourceLocation;

import org.joml.Matrix4f;

public final class RenderSystem {
    private static final Matrix4f projectionMatrix = new Matrix4f();
    private static final ResourceLocation[] shaderTextures = new ResourceLocation[12];
    private static boolean blend;
    private static boolean depthTest;
    private static boolean depthMask = true;
    private static boolean cull = true;
    private static String blendFunc = "default";
    private static ShaderInstance shader;

    private RenderSystem() {
    }

    public static Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    public static void enableBlend() {
        blend = true;
    }

    public static void disableBlend() {
        blend = false;
    }

    public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) {
        blendFunc = source + "," + dest;
    }

    public static void defaultBlendFunc() {
        blendFunc = "default";
    }

    public static void enableDepthTest() {
        depthTest = true;
    }

    public static void disableDepthTest() {
        depthTest = false;
    }

    public static void depthMask(boolean mask) {
        depthMask = mask;
    }

    public static void enableCull() {
        cull = true;
    }

    public static void disableCull() {
        cull = false;
    }

    public static void setShader(Supplier<ShaderInstance> supplier) {
        shader = supplier.get();
    }

    public static void setShaderTexture(int unit, ResourceLocation texture) {
        shaderTextures[unit] = texture;
    }
}
