/*
 * Writes region shapes into a vertex consumer as filled triangles, six vertices per quad. shape
 * chooses a sphere, a cylinder or an axis-aligned box from the shape's type. Every path ends in
 * quad and vertex, which subtract the camera position and apply the captured pose. The colour is
 * held in a field that shape and box set before emitting, so vertex uses whichever colour was set
 * last. The consumer, pose and camera stay fixed for the life of one mesh.
 */
package com.core.dream_sakura.client.region;

import com.core.dream_sakura.region.RegionAreaMode;
import com.core.dream_sakura.region.RegionShape;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix4f;

/**
 * Triangle surfaces of region shapes, for the TRIANGLES position-colour render types. Coordinates
 * are made relative to the camera, as the captured world pose expects.
 */
final class RegionShapeMesh {
    /**
     * Slices around the vertical axis, shared by sphere and cylinder. Raising it multiplies the
     * vertex count.
     */
    private static final int SEGMENTS = 16;
    /**
     * Latitude bands of the sphere. With 16 segments, one sphere emits 8 × 16 = 128 quads, or 768
     * vertices.
     */
    private static final int RINGS = 8;

    private final VertexConsumer out;
    private final Matrix4f pose;
    private final Vec3 camera;
    /**
     * ARGB colour read by vertex. It is set per shape or box rather than passed per vertex.
     */
    private int color;

    RegionShapeMesh(VertexConsumer out, Matrix4f pose, Vec3 camera) {
        this.out = out;
        this.pose = pose;
        this.camera = camera;
    }

    /**
     * CLAIM pink, IMMUTABLE cyan, PUBLIC green, with the given alpha.
     */
    static int color(RegionAreaMode mode, int alpha) {
        int rgb = switch (mode) {
            case CLAIM -> 0xFF69B4;
            case IMMUTABLE -> 0x68D8E8;
            case PUBLIC -> 0x64D98B;
        };
        // Alpha goes into the top byte, so color(CLAIM, 0x30) gives 0x30FF69B4.
        return alpha << 24 | rgb;
    }

    void shape(RegionShape shape, int argb) {
        color = argb;
        switch (shape.type()) {
            // Sphere shapes carry the centre in x1, y1, z1 and the radius in x2.
            case SPHERE -> sphere(shape.x1(), shape.y1(), shape.z1(), shape.x2());
            // Cylinder shapes carry the base centre in x1, y1, z1, the radius in x2 and the top y
            // in y2.
            case CYLINDER -> cylinder(shape.x1(), shape.y1(), shape.z1(), shape.x2(), shape.y2());
            // Any other type is drawn as its bounding box from RegionShape.bounds.
            default -> {
                AABB bounds = shape.bounds();
                box(bounds.f_82288_, bounds.f_82289_, bounds.f_82290_, bounds.f_82291_, bounds.f_82292_, bounds.f_82293_, argb);
            }
        }
    }

    /**
     * Emits the six faces between the two corners as 12 triangles. RegionEditorClient also calls
     * it directly for block markers, padded by 0.02 on each side, so a one-block marker spans 1.04
     * blocks.
     */
    void box(double x1, double y1, double z1, double x2, double y2, double z2, int argb) {
        color = argb;
        quad(x1, y1, z1, x2, y1, z1, x2, y1, z2, x1, y1, z2);
        quad(x1, y2, z1, x1, y2, z2, x2, y2, z2, x2, y2, z1);
        quad(x1, y1, z1, x1, y2, z1, x2, y2, z1, x2, y1, z1);
        quad(x1, y1, z2, x2, y1, z2, x2, y2, z2, x1, y2, z2);
        quad(x1, y1, z1, x1, y1, z2, x1, y2, z2, x1, y2, z1);
        quad(x2, y1, z1, x2, y2, z1, x2, y2, z2, x2, y1, z2);
    }

    private void sphere(double cx, double cy, double cz, double radius) {
        for (int ring = 0; ring < RINGS; ring++) {
            // Latitude angles run from -π/2 at the bottom pole to π/2 at the top, one band of π/8
            // per ring.
            double a0 = Math.PI * ring / RINGS - Math.PI / 2;
            double a1 = Math.PI * (ring + 1) / RINGS - Math.PI / 2;
            for (int segment = 0; segment < SEGMENTS; segment++) {
                double b0 = 2 * Math.PI * segment / SEGMENTS;
                double b1 = 2 * Math.PI * (segment + 1) / SEGMENTS;
                // Each quad covers one band and one slice. At the poles cos(a) is zero, so two
                // corners meet and the quad collapses into a triangle.
                quad(cx + radius * Math.cos(a0) * Math.cos(b0), cy + radius * Math.sin(a0), cz + radius * Math.cos(a0) * Math.sin(b0),
                        cx + radius * Math.cos(a1) * Math.cos(b0), cy + radius * Math.sin(a1), cz + radius * Math.cos(a1) * Math.sin(b0),
                        cx + radius * Math.cos(a1) * Math.cos(b1), cy + radius * Math.sin(a1), cz + radius * Math.cos(a1) * Math.sin(b1),
                        cx + radius * Math.cos(a0) * Math.cos(b1), cy + radius * Math.sin(a0), cz + radius * Math.cos(a0) * Math.sin(b1));
            }
        }
    }

    private void cylinder(double cx, double bottom, double cz, double radius, double top) {
        for (int segment = 0; segment < SEGMENTS; segment++) {
            double x0 = cx + radius * Math.cos(2 * Math.PI * segment / SEGMENTS);
            double z0 = cz + radius * Math.sin(2 * Math.PI * segment / SEGMENTS);
            double x1 = cx + radius * Math.cos(2 * Math.PI * (segment + 1) / SEGMENTS);
            double z1 = cz + radius * Math.sin(2 * Math.PI * (segment + 1) / SEGMENTS);
            // Side wall of one slice, running from bottom to top.
            quad(x0, bottom, z0, x1, bottom, z1, x1, top, z1, x0, top, z0);
            // The bottom and top caps are fans from the axis, with the edge order reversed between
            // the two caps so they wind in opposite directions.
            vertex(cx, bottom, cz);
            vertex(x0, bottom, z0);
            vertex(x1, bottom, z1);
            vertex(cx, top, cz);
            vertex(x1, top, z1);
            vertex(x0, top, z0);
        }
    }

    private void quad(double ax, double ay, double az, double bx, double by, double bz,
                      double cx, double cy, double cz, double dx, double dy, double dz) {
        vertex(ax, ay, az);
        vertex(bx, by, bz);
        vertex(cx, cy, cz);
        // Splits quad a-b-c-d along the a-c diagonal into the triangles abc and acd, as a
        // triangle-list render type needs.
        vertex(ax, ay, az);
        vertex(cx, cy, cz);
        vertex(dx, dy, dz);
    }

    private void vertex(double x, double y, double z) {
        // The camera offset is subtracted in double before the float cast, so points far from the
        // world origin keep their precision. The unsigned shift keeps a high alpha byte positive.
        out.m_252986_(pose, (float) (x - camera.f_82479_), (float) (y - camera.f_82480_), (float) (z - camera.f_82481_))
                .m_6122_(color >> 16 & 255, color >> 8 & 255, color & 255, color >>> 24)
                .m_5752_();
    }
}
