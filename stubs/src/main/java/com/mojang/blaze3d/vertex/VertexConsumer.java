// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.VertexConsumer (the host cannot be had here): only the members this mod calls.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Vector4f;

public interface VertexConsumer {
    VertexConsumer m_5483_(double x, double y, double z);

    VertexConsumer m_6122_(int red, int green, int blue, int alpha);

    void m_5752_();

    // Texture coordinates and normals are not recorded: a format without them ignores them, as the real buffer does.
    default VertexConsumer m_7421_(float u, float v) {
        return this;
    }

    default VertexConsumer m_5601_(float x, float y, float z) {
        return this;
    }

    default VertexConsumer m_252986_(Matrix4f matrix, float x, float y, float z) {
        Vector4f position = matrix.transform(new Vector4f(x, y, z, 1.0F));
        return m_5483_(position.x(), position.y(), position.z());
    }

    default VertexConsumer m_85950_(float red, float green, float blue, float alpha) {
        return m_6122_((int) (red * 255.0F), (int) (green * 255.0F), (int) (blue * 255.0F), (int) (alpha * 255.0F));
    }
}
