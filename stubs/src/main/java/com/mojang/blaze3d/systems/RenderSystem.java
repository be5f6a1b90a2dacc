// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.systems.RenderSystem (the host cannot be had here): the projection the level pass sets; the blend setters this mod calls change GL state, which the stand-in does not have.
package com.mojang.blaze3d.systems;

import com.mojang.blaze3d.platform.GlStateManager;

import org.joml.Matrix4f;

public final class RenderSystem {
    private static final Matrix4f projectionMatrix = new Matrix4f();

    private RenderSystem() {
    }

    public static Matrix4f getProjectionMatrix() {
        return projectionMatrix;
    }

    public static void enableBlend() {
    }

    public static void disableBlend() {
    }

    public static void blendFunc(GlStateManager.SourceFactor source, GlStateManager.DestFactor dest) {
    }

    public static void defaultBlendFunc() {
    }
}
