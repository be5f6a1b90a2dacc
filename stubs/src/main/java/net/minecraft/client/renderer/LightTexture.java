// Stand-in for Minecraft 1.20.1's net.minecraft.client.renderer.LightTexture (the host cannot be had here): named by LevelRenderer.renderLevel's signature; the stand-in has no light texture.
package net.minecraft.client.renderer;

public class LightTexture {
}
