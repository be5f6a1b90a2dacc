// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.VertexFormat (the host cannot be had here): a named vertex layout, no GL.
package com.mojang.blaze3d.vertex;

public class VertexFormat {
    private final String name;

    public VertexFormat(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }

    public enum Mode {
        TRIANGLES,
        TRIANGLE_STRIP,
        QUADS
    }
}
