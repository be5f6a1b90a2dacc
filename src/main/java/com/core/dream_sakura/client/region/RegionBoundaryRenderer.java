/*
 * Keeps the last received set of region boundaries and draws them each frame. receive parses a
 * sync tag into Boundary records, each holding a dimension id and its loaded shapes.
 * renderDeferred skips boundaries of other dimensions and passes the shapes of the rest to one
 * RegionShapeMesh, then flushes the hologram buffer. An empty tag yields an empty list, which is
 * how RegionEditorClient clears the boundaries on logout.
 */
package com.core.dream_sakura.client.region;

import com.core.dream_sakura.client.render.DreamSakuraRenderTypes;
import com.core.dream_sakura.region.RegionShape;
import com.mojang.blaze3d.vertex.PoseStack;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

/**
 * Draws the shapes of every region of the admin sync's BoundaryRegions list that lies in the
 * player's current dimension, coloured by each shape's area mode.
 */
public final class RegionBoundaryRenderer {
    private static List<Boundary> boundaries = List.of();

    private RegionBoundaryRenderer() {
    }

    public static void receive(CompoundTag data) {
        List<Boundary> received = new ArrayList<>();
        // A missing BoundaryRegions or Shapes list reads as empty, so an empty tag gives no
        // boundaries rather than failing.
        ListTag regions = data.m_128437_("BoundaryRegions", 10);
        for (int i = 0; i < regions.size(); i++) {
            CompoundTag region = regions.m_128728_(i);
            ListTag shapeTags = region.m_128437_("Shapes", 10);
            List<RegionShape> shapes = new ArrayList<>();
            for (int j = 0; j < shapeTags.size(); j++) {
                shapes.add(RegionShape.load(shapeTags.m_128728_(j)));
            }
            // The stored dimension is later compared as a string with the level's dimension
            // location, so it must be written in that same form.
            received.add(new Boundary(region.m_128461_("Dimension"), shapes));
        }
        // The list is filled completely in a local variable before this single assignment, so
        // renderDeferred never iterates a half-built list.
        boundaries = received;
    }

    public static void renderDeferred(PoseStack poseStack, Camera camera, float partialTick) {
        Minecraft mc = Minecraft.m_91087_();
        // Returns before any buffer is fetched when no level is loaded or nothing was received.
        if (mc.f_91073_ == null || boundaries.isEmpty()) return;
        String dimension = mc.f_91073_.m_46472_().m_135782_().toString();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        RegionShapeMesh mesh = new RegionShapeMesh(buffers.m_6299_(DreamSakuraRenderTypes.WORLD_HOLOGRAM),
                poseStack.m_85850_().m_252922_(), camera.m_90583_());
        for (Boundary boundary : boundaries) {
            if (!boundary.dimension.equals(dimension)) continue;
            for (RegionShape shape : boundary.shapes) {
                // Alpha 0x30 draws saved boundaries fainter than the editor's own shapes, which
                // RegionEditorClient draws at 0x50.
                mesh.shape(shape, RegionShapeMesh.color(shape.areaMode(), 0x30));
            }
        }
        buffers.m_109912_(DreamSakuraRenderTypes.WORLD_HOLOGRAM);
    }

    private record Boundary(String dimension, List<RegionShape> shapes) {
    }
}
