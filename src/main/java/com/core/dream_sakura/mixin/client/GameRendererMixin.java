/*
 * Runs a batch of the mod's deferred client rendering once per frame, directly after the level
 * renderer's renderLevel call returns inside GameRenderer.renderLevel.
 * DeferredWorldOverlayRenderer.capture is called first and renderCaptured last, so every
 * pending-effect handler, the star sea sky pass, the finale marks and the glow edge run between
 * those two calls. The handlers get the same partial tick and pose stack that the vanilla call
 * received. Keep that bracketing, and the order of the calls in between, when adding a new effect.
 */
package com.core.dream_sakura.mixin.client;

import com.core.dream_sakura.client.DreamFinaleClientHandler;
import com.core.dream_sakura.client.render.DeferredWorldOverlayRenderer;
import com.core.dream_sakura.client.render.DreamFinaleHaloLayer;
import com.core.dream_sakura.client.render.DreamStarSeaSkyRenderer;
import com.core.dream_sakura.client.render.SwingBloomSystem;
import com.core.dream_sakura.client.render.item.DreamFinaleGlowEdge;
import com.core.dream_sakura.client.render.item.SwordFormSwingVisualHandler;
import com.core.dream_sakura.client.render.particle.AshBurialHeartBurstHandler;
import com.core.dream_sakura.client.render.particle.BlackHoleEffectHandler;
import com.core.dream_sakura.client.render.particle.DarkAltarRitualEffectHandler;
import com.core.dream_sakura.client.render.particle.HuntFlyingStarEffectHandler;
import com.core.dream_sakura.client.render.particle.LaserBeamMagicCircleParticleHandler;
import com.core.dream_sakura.client.render.particle.LightSpikeParticleHandler;
import com.core.dream_sakura.client.render.particle.ShockwaveEffectHandler;
import com.core.dream_sakura.client.render.particle.SlashEffectParticleHandler;
import com.core.dream_sakura.client.render.shader.screen.BeamOverlayRenderer;
import com.core.dream_sakura.dream_sakura;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(GameRenderer.class)
public abstract class GameRendererMixin {

    /**
     * The GameRenderer's own Camera, shadowed so the capture and the sky renderer use the same
     * camera as the frame being drawn.
     */
    @Shadow
    @Final
    public Camera f_109054_;

    /**
     * Shift AFTER places the hook just past the LevelRenderer.renderLevel call, so the world
     * geometry for this frame is already drawn when the handlers run.
     */
    @Inject(
            method = "renderLevel",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/client/renderer/LevelRenderer;renderLevel(Lcom/mojang/blaze3d/vertex/PoseStack;FJZLnet/minecraft/client/Camera;Lnet/minecraft/client/renderer/GameRenderer;Lnet/minecraft/client/renderer/LightTexture;Lorg/joml/Matrix4f;)V", shift = At.Shift.AFTER)
    )
    private void dream_sakura$afterRenderLevel(float partialTicks, long finishTimeNano, PoseStack poseStack, CallbackInfo ci) {
        // 1. 捕获世界纹理
        DeferredWorldOverlayRenderer.capture(partialTicks, poseStack, this.f_109054_);
        // Beam overlay drawing runs before any pending-effect handler in this batch.
        BeamOverlayRenderer.render();
        DreamFinaleHaloLayer.renderAllPendingHalos(partialTicks, poseStack);
        LaserBeamMagicCircleParticleHandler.renderAllPending(partialTicks, poseStack);
        SwordFormSwingVisualHandler.renderAllPending(partialTicks, poseStack);
        // SwingBloomSystem.resolve is called twice, once after the sword swing visuals and once
        // after the glow edge. A handler moved across either call is picked up by the other one.
        SwingBloomSystem.resolve();
        SlashEffectParticleHandler.renderAllPending(partialTicks, poseStack);
        LightSpikeParticleHandler.renderAllPending(partialTicks, poseStack);
        DarkAltarRitualEffectHandler.renderAllPending(partialTicks, poseStack);
        HuntFlyingStarEffectHandler.renderAllPending(partialTicks, poseStack);
        AshBurialHeartBurstHandler.renderAllPending(partialTicks, poseStack);
        ShockwaveEffectHandler.renderAllPending(partialTicks, poseStack);
        BlackHoleEffectHandler.renderAllPending(partialTicks, poseStack);
        // Tagged entities are drawn again only after every particle and effect handler above has
        // run, using the buffer source fetched from the client instance.
        BeamOverlayRenderer.reRenderTaggedEntities(Minecraft.m_91087_().m_91269_().m_110104_(), poseStack, partialTicks);

        Minecraft mc = Minecraft.m_91087_();
        // Both client fields are checked for null before the level's key is read and before the
        // level is handed to the sky renderer. The sky pass is therefore skipped whenever either
        // field is null or the level is not the DREAM_STAR_SEA key.
        if (mc.f_91073_ != null && mc.f_91074_ != null
                && mc.f_91073_.m_46472_() == dream_sakura.DREAM_STAR_SEA) {
            DreamStarSeaSkyRenderer.renderAfterLevel(mc.f_91073_, partialTicks, this.f_109054_);
        }

        // Marks and item glow edges are drawn after the sky pass.
        DreamFinaleClientHandler.renderMarks(poseStack);
        DreamFinaleGlowEdge.renderAllPendingItems(partialTicks, poseStack);
        SwingBloomSystem.resolve();

        // Must stay the last call, after everything drawn since the capture at the top of this
        // method.
        DeferredWorldOverlayRenderer.renderCaptured();
    }
}
