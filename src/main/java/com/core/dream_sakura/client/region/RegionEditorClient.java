package com.core.dream_sakura.client.region;

import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import com.core.dream_sakura.network.PacketHandler;
import com.core.dream_sakura.network.RegionEditorActionPacket;
import com.core.dream_sakura.network.RegionEditorSyncPacket;
import com.core.dream_sakura.region.RegionAreaMode;
import com.core.dream_sakura.region.RegionEditorMode;
import com.core.dream_sakura.region.RegionShape;
import com.core.dream_sakura.region.ShapeType;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * Client side of a region editor session: while the last sync is active, use and attack on a block
 * place and remove, the editor keys change the settings or undo, submit and stop, and the session's
 * shapes, anchor and origin are drawn.
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", value = Dist.CLIENT)
public final class RegionEditorClient {
    private static RegionEditorSyncPacket session;
    /**
     * Set once a press of use or attack was turned into an action, so the repeats the game fires
     * while the key stays down send nothing; cleared when both keys are up.
     */
    private static boolean pressHandled;

    private RegionEditorClient() {
    }

    public static void receive(RegionEditorSyncPacket packet) {
        session = packet.active() ? packet : null;
        // A session that opens closes the admin screen, so the world can be clicked.
        if (session != null && Minecraft.m_91087_().f_91080_ instanceof RegionAdminScreen) {
            Minecraft.m_91087_().m_91152_(null);
        }
    }

    /**
     * Leaving the world drops the session and the boundaries, so neither is drawn in the next one.
     */
    @SubscribeEvent
    public static void onLoggingOut(ClientPlayerNetworkEvent.LoggingOut event) {
        session = null;
        RegionBoundaryRenderer.receive(new CompoundTag());
    }

    @SubscribeEvent
    public static void onInteraction(InputEvent.InteractionKeyMappingTriggered event) {
        if (session == null || session.editorMode() == RegionEditorMode.READ_ONLY_PREVIEW
                || !event.isUseItem() && !event.isAttack()) {
            return;
        }
        if (!(Minecraft.m_91087_().f_91077_ instanceof BlockHitResult hit) || hit.m_6662_() != HitResult.Type.BLOCK) {
            return;
        }
        event.setCanceled(true);
        event.setSwingHand(false);
        if (pressHandled) return;
        pressHandled = true;
        BlockPos target = hit.m_82425_();
        PacketHandler.INSTANCE.sendToServer(event.isUseItem()
                ? RegionEditorActionPacket.place(session.type(), session.areaMode(), target, session.radius(), session.height())
                : RegionEditorActionPacket.remove(session.type(), session.areaMode(), target));
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (!mc.f_91066_.f_92095_.m_90857_() && !mc.f_91066_.f_92096_.m_90857_()) {
            pressHandled = false;
        }
        // Clicks are drained even without a session, so none is left over for the next one.
        int types = clicks(RegionKeyMappings.TYPE);
        int areaModes = clicks(RegionKeyMappings.AREA_MODE);
        int radius = clicks(RegionKeyMappings.RADIUS_UP) - clicks(RegionKeyMappings.RADIUS_DOWN);
        int height = clicks(RegionKeyMappings.HEIGHT_UP) - clicks(RegionKeyMappings.HEIGHT_DOWN);
        int undos = clicks(RegionKeyMappings.UNDO);
        int submits = clicks(RegionKeyMappings.SUBMIT);
        int stops = clicks(RegionKeyMappings.STOP);
        if (session == null) return;
        if (types != 0 || areaModes != 0 || radius != 0 || height != 0) {
            ShapeType[] typeValues = ShapeType.values();
            RegionAreaMode[] modeValues = RegionAreaMode.values();
            PacketHandler.INSTANCE.sendToServer(RegionEditorActionPacket.update(
                    typeValues[(session.type().ordinal() + types) % typeValues.length],
                    modeValues[(session.areaMode().ordinal() + areaModes) % modeValues.length],
                    session.radius() + radius, session.height() + height));
        }
        for (int i = 0; i < undos; i++) {
            PacketHandler.INSTANCE.sendToServer(RegionEditorActionPacket.simple(RegionEditorActionPacket.Action.UNDO));
        }
        if (submits > 0) {
            PacketHandler.INSTANCE.sendToServer(RegionEditorActionPacket.simple(RegionEditorActionPacket.Action.SUBMIT));
        }
        if (stops > 0) {
            PacketHandler.INSTANCE.sendToServer(RegionEditorActionPacket.simple(RegionEditorActionPacket.Action.STOP));
        }
    }

    private static int clicks(KeyMapping mapping) {
        int count = 0;
        while (mapping.m_90859_()) count++;
        return count;
    }

    public static void renderDeferred(PoseStack poseStack, Camera camera, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        RegionEditorSyncPacket current = session;
        if (current == null || mc.f_91073_ == null
                || !mc.f_91073_.m_46472_().m_135782_().toString().equals(current.dimension())) {
            return;
        }
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        RegionShapeMesh shapes = new RegionShapeMesh(buffers.m_6299_(DreamSakuraRenderTypes.WORLD_HOLOGRAM),
                poseStack.m_85850_().m_252922_(), camera.m_90583_());
        for (RegionShape shape : current.shapes()) {
            shapes.shape(shape, RegionShapeMesh.color(shape.areaMode(), 0x50));
        }
        buffers.m_109912_(DreamSakuraRenderTypes.WORLD_HOLOGRAM);
        if (current.anchor() == null && current.origin() == null) return;
        // Anchor and origin are drawn without depth test, so they stay visible behind blocks.
        RegionShapeMesh markers = new RegionShapeMesh(buffers.m_6299_(DreamSakuraRenderTypes.POSITION_COLOR),
                poseStack.m_85850_().m_252922_(), camera.m_90583_());
        marker(markers, current.anchor(), 0x80FFD54A);
        marker(markers, current.origin(), 0x80FFFFFF);
        buffers.m_109912_(DreamSakuraRenderTypes.POSITION_COLOR);
    }

    private static void marker(RegionShapeMesh mesh, BlockPos pos, int argb) {
        if (pos == null) return;
        mesh.box(pos.m_123341_() - 0.02, pos.m_123342_() - 0.02, pos.m_123343_() - 0.02,
                pos.m_123341_() + 1.02, pos.m_123342_() + 1.02, pos.m_123343_() + 1.02, argb);
    }
}
