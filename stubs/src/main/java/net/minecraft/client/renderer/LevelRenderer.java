// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.LevelRenderer (the host cannot be had here): the level pass that GameRenderer.renderLevel calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.common.MinecraftForge;

import org.joml.Matrix4f;

public class LevelRenderer {
    /** The stand-in draws no world geometry: it fires Forge's stage events in order, so listeners draw at their stage. */
    public void renderLevel(PoseStack poseStack, float partialTick, long finishTimeNano, boolean renderBlockOutline, Camera camera, GameRenderer gameRenderer, LightTexture lightTexture, Matrix4f projection) {
        for (RenderLevelStageEvent.Stage stage : RenderLevelStageEvent.Stage.values()) {
            MinecraftForge.EVENT_BUS.post(new RenderLevelStageEvent(stage, poseStack, projection, camera));
        }
    }
}
