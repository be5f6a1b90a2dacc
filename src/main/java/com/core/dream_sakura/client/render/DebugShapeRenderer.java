/*
 * Keeps a list of debug shapes received from packets and draws them as thick lines after particles
 * until each one expires. add turns the shape name and half the size into line end points once,
 * and stamps an end tick from the level's game time. onRenderLevel first drops expired entries.
 * For each remaining shape it then translates the pose to the anchor relative to the camera and
 * draws every point pair with line. One position-colour batch is flushed at the end. Packets that
 * arrive with no level loaded are dropped.
 */
package com.core.dream_sakura.client.render;

import com.core.dream_sakura.network.DebugShapePacket;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.joml.Matrix4f;
import org.joml.Vector3f;

/**
 * Draws the shapes that DebugShapeAPI sent, as lines of the given thickness, until their duration
 * in client level ticks has passed.
 */
@Mod.EventBusSubscriber(modid = "dream_sakura", bus = Mod.EventBusSubscriber.Bus.FORGE, value = Dist.CLIENT)
public final class DebugShapeRenderer {
    /**
     * Copy-on-write iterators work on a snapshot, so an entry added while the render loop runs is
     * drawn from the next frame on.
     */
    private static final List<Shown> SHOWN = new CopyOnWriteArrayList<>();

    private DebugShapeRenderer() {
    }

    public static void add(DebugShapePacket packet) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null) return;
        // Expiry is an absolute tick: at game time 1000 with a duration of 40, the shape is
        // removed once time reaches 1040. The size is halved into a radius, so a size of 4 gives r
        // = 2.
        SHOWN.add(new Shown(packet, mc.f_91073_.m_46467_() + packet.durationTicks(), lines(packet.type(), packet.size() / 2.0f)));
    }

    @SubscribeEvent
    public static void onRenderLevel(RenderLevelStageEvent event) {
        Minecraft mc = Minecraft.m_91087_();
        // The event fires once per render stage, so without the stage check every shape would be
        // drawn several times per frame.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES || mc.f_91073_ == null) return;
        long now = mc.f_91073_.m_46467_();
        // Pruning happens only while frames render. Because the test is >=, a duration of 0 is
        // removed before it is ever drawn.
        SHOWN.removeIf(shown -> now >= shown.endTick);
        if (SHOWN.isEmpty()) return;
        PoseStack poseStack = event.getPoseStack();
        Vec3 camera = event.getCamera().m_90583_();
        MultiBufferSource.BufferSource buffers = mc.m_91269_().m_110104_();
        VertexConsumer consumer = buffers.m_6299_(DreamSakuraRenderTypes.POSITION_COLOR);
        for (Shown shown : SHOWN) {
            DebugShapePacket packet = shown.packet;
            // The push and pop around each shape keep one shape's translation out of the next.
            poseStack.m_85836_();
            // The anchor is offset by the camera position, so the line points stay small
            // camera-relative numbers.
            poseStack.m_85837_(packet.x() - camera.f_82479_, packet.y() - camera.f_82480_, packet.z() - camera.f_82481_);
            Matrix4f pose = poseStack.m_85850_().m_252922_();
            int argb = packet.argb();
            // Points are read in pairs; a leftover last point in an odd-length list is ignored.
            for (int i = 0; i + 1 < shown.lines.size(); i += 2) {
                line(consumer, pose, shown.lines.get(i), shown.lines.get(i + 1), packet.thick(), argb);
            }
            poseStack.m_85849_();
        }
        buffers.m_109912_(DreamSakuraRenderTypes.POSITION_COLOR);
    }

    /**
     * The shape as pairs of line end points around the anchor; flat shapes lie on the ground plane.
     * An unknown name draws a circle, as DebugCommand does.
     */
    static List<Vector3f> lines(String type, float r) {
        List<Vector3f> out = new ArrayList<>();
        switch (type) {
            // Polygons are regular and inscribed in radius r, with the first corner on the +x
            // axis.
            case "triangle" -> ring(out, r, r, 3, 0, 0);
            case "square" -> ring(out, r, r, 4, 0, 0);
            case "pentagon" -> ring(out, r, r, 5, 0, 0);
            case "hexagon" -> ring(out, r, r, 6, 0, 0);
            // Two triangles, the second turned by 60 degrees, form a six-pointed star.
            case "star_6" -> {
                ring(out, r, r, 3, 0, 0);
                ring(out, r, r, 3, Math.PI / 3, 0);
            }
            case "sphere" -> {
                // The sphere is three great circles of 32 segments each: the ground ring, one in
                // the x-y plane and one in the y-z plane.
                ring(out, r, r, 32, 0, 0);
                for (int i = 0; i < 32; i++) {
                    double a0 = 2 * Math.PI * i / 32, a1 = 2 * Math.PI * (i + 1) / 32;
                    out.add(new Vector3f((float) (Math.cos(a0) * r), (float) (Math.sin(a0) * r), 0));
                    out.add(new Vector3f((float) (Math.cos(a1) * r), (float) (Math.sin(a1) * r), 0));
                    out.add(new Vector3f(0, (float) (Math.sin(a0) * r), (float) (Math.cos(a0) * r)));
                    out.add(new Vector3f(0, (float) (Math.sin(a1) * r), (float) (Math.cos(a1) * r)));
                }
            }
            case "cylinder", "cone" -> {
                boolean cone = type.equals("cone");
                ring(out, r, r, 32, 0, 0);
                // The cylinder rises 2r above the anchor. The cone keeps only its base ring and
                // joins 8 base points to an apex at height 2r.
                if (!cone) ring(out, r, r, 32, 0, 2 * r);
                for (int i = 0; i < 8; i++) {
                    double a = 2 * Math.PI * i / 8;
                    out.add(new Vector3f((float) (Math.cos(a) * r), 0, (float) (Math.sin(a) * r)));
                    out.add(cone ? new Vector3f(0, 2 * r, 0) : new Vector3f((float) (Math.cos(a) * r), 2 * r, (float) (Math.sin(a) * r)));
                }
            }
            case "torus" -> {
                ring(out, r, r, 32, 0, 0);
                ring(out, r * 0.6f, r * 0.6f, 32, 0, 0);
                // Outer ring r and inner ring 0.6r lie on the ground, and two 0.8r rings sit 0.2r
                // above and below, outlining a tube of radius 0.2r.
                ring(out, r * 0.8f, r * 0.8f, 32, 0, r * 0.2f);
                ring(out, r * 0.8f, r * 0.8f, 32, 0, -r * 0.2f);
            }
            case "cube" -> {
                // A square ring of circumradius r√2, turned by 45 degrees, has its corners at (±r,
                // ±r). The cube therefore spans 2r on each axis, from y = 0 to 2r, and the loop
                // below adds its four vertical edges.
                ring(out, r * (float) Math.sqrt(2), r * (float) Math.sqrt(2), 4, Math.PI / 4, 0);
                ring(out, r * (float) Math.sqrt(2), r * (float) Math.sqrt(2), 4, Math.PI / 4, 2 * r);
                for (int sx = -1; sx <= 1; sx += 2) {
                    for (int sz = -1; sz <= 1; sz += 2) {
                        out.add(new Vector3f(sx * r, 0, sz * r));
                        out.add(new Vector3f(sx * r, 2 * r, sz * r));
                    }
                }
            }
            // Same corner angles with z halved, giving a rectangle 2r along x and r along z.
            case "rect" -> ring(out, r * (float) Math.sqrt(2), r * (float) Math.sqrt(2) / 2, 4, Math.PI / 4, 0);
            // The ellipse has semi-axes r along x and r/2 along z.
            case "ellipse" -> ring(out, r, r / 2, 32, 0, 0);
            case "disc" -> {
                // The ring plus 16 spokes from the anchor fills the disc outline.
                ring(out, r, r, 32, 0, 0);
                for (int i = 0; i < 16; i++) {
                    double a = 2 * Math.PI * i / 16;
                    out.add(new Vector3f());
                    out.add(new Vector3f((float) (Math.cos(a) * r), 0, (float) (Math.sin(a) * r)));
                }
            }
            case "tri_face" -> {
                // The triangle plus three spokes from the anchor to its corners.
                ring(out, r, r, 3, 0, 0);
                for (int i = 0; i < 3; i++) {
                    double a = 2 * Math.PI * i / 3;
                    out.add(new Vector3f());
                    out.add(new Vector3f((float) (Math.cos(a) * r), 0, (float) (Math.sin(a) * r)));
                }
            }
            default -> ring(out, r, r, 32, 0, 0);
        }
        return out;
    }

    /**
     * Appends one segment per side as two consecutive points on an axis-aligned ellipse at height
     * y, starting from angle start. The last segment returns to the start angle, which closes the
     * ring. A sides value of 0 adds nothing.
     */
    private static void ring(List<Vector3f> out, float rx, float rz, int sides, double start, float y) {
        for (int i = 0; i < sides; i++) {
            double a0 = start + 2 * Math.PI * i / sides, a1 = start + 2 * Math.PI * (i + 1) / sides;
            out.add(new Vector3f((float) (Math.cos(a0) * rx), y, (float) (Math.sin(a0) * rz)));
            out.add(new Vector3f((float) (Math.cos(a1) * rx), y, (float) (Math.sin(a1) * rz)));
        }
    }

    /**
     * One line as a flat band of the given thickness: two triangles across the line. Also used by
     * ItemClusterLabelRenderer.
     */
    static void line(VertexConsumer consumer, Matrix4f pose, Vector3f from, Vector3f to, float thick, int argb) {
        Vector3f dir = new Vector3f(to).sub(from);
        // The band's side vector is the line crossed with the up axis, or with x when the line is
        // within about 8 degrees of vertical, so the cross product does not vanish.
        Vector3f side = new Vector3f(dir).cross(Math.abs(dir.y) > 0.99f * dir.length() ? new Vector3f(1, 0, 0) : new Vector3f(0, 1, 0));
        // A zero-length line has no direction and is skipped.
        if (side.lengthSquared() < 1.0E-8f) return;
        // Thickness is raised to at least 0.01, and half of it goes to each side, so a thick value
        // of 0.1 gives a band 0.1 wide.
        side.normalize(Math.max(thick, 0.01f) / 2.0f);
        // The two triangles are from−, to−, to+ and from−, to+, from+, which together cover the
        // band.
        Vector3f[] corners = {new Vector3f(from).sub(side), new Vector3f(to).sub(side), new Vector3f(to).add(side),
                new Vector3f(from).sub(side), new Vector3f(to).add(side), new Vector3f(from).add(side)};
        // u is 0 at from and 1 at to. v is 1 only on the + side corners, indices 2, 4 and 5.
        float[] along = {0, 1, 1, 0, 1, 0};
        for (int i = 0; i < corners.length; i++) {
            // Colour, texture coordinates and normal in that order, so each type's vertex format takes
            // the elements it has.
            consumer.m_252986_(pose, corners[i].x, corners[i].y, corners[i].z)
                    .m_6122_((argb >> 16) & 255, (argb >> 8) & 255, argb & 255, argb >>> 24)
                    .m_7421_(along[i], i == 2 || i == 4 || i == 5 ? 1 : 0).m_5601_(0.0f, 1.0f, 0.0f).m_5752_();
        }
    }

    /**
     * endTick is an absolute level game time, and lines holds the points computed once in add.
     */
    private record Shown(DebugShapePacket packet, long endTick, List<Vector3f> lines) {
    }
}
