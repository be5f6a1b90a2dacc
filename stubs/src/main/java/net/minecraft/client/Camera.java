// Stand-in for Minecraft 1.20.1's net.minecraft.client.Camera (the host cannot be had here): position and rotation of the view, only the members this mod calls.
package net.minecraft.client;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;

public class Camera {
    private Vec3 position = new Vec3(0.0D, 0.0D, 0.0D);
    private final Quaternionf rotation = new Quaternionf();
    private float xRot;
    private float yRot;

    /** Host: puts the camera at the entity's eyes, looking where it looks. */
    public void setup(Entity entity) {
        if (entity == null) {
            return;
        }
        position = entity.m_146892_();
        xRot = entity.m_146909_();
        yRot = entity.m_146908_();
        rotation.rotationYXZ((float) Math.toRadians(-yRot), (float) Math.toRadians(xRot), 0.0F);
    }

    public Vec3 m_90583_() {
        return position;
    }

    public float m_90589_() {
        return xRot;
    }

    public float m_90590_() {
        return yRot;
    }

    public Quaternionf m_253121_() {
        return rotation;
    }
}
