// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.ShaderInstance (the host cannot be had here): a named shader whose definition file must exist, no GL program.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexFormat;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceProvider;

public class ShaderInstance {
    private final String name;

    /** Reads the shader's definition, {@code <namespace>:shaders/core/<path>.json}, which must exist. */
    public ShaderInstance(ResourceProvider provider, ResourceLocation location, VertexFormat format) throws IOException {
        ResourceLocation file = new ResourceLocation(location.m_135827_(), "shaders/core/" + location.m_135815_() + ".json");
        try (InputStream in = provider.m_215595_(file)) {
            in.readAllBytes();
        }
        this.name = location.toString();
    }

    /** The host's built-in shaders. */
    ShaderInstance(String name, VertexFormat format) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
