// Stand-in for Minecraft 1.20.1's com.mojang.blaze3d.vertex.DefaultVertexFormat (the host cannot be had here): only the formats this mod uses.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat f_85812_ = new VertexFormat("NEW_ENTITY");
    public static final VertexFormat f_85814_ = new VertexFormat("POSITION");
    public static final VertexFormat f_85815_ = new VertexFormat("POSITION_COLOR");
    public static final VertexFormat f_85818_ = new VertexFormat("POSITION_COLOR_TEX");
    public static final VertexFormat f_166851_ = new VertexFormat("POSITION_COLOR_NORMAL");
}
