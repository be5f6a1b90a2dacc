// Stand-in for Minecraft 1.20.1's net.minecraft.world.InteractionResult (the host cannot be had here).
package net.minecraft.world;

public enum InteractionResult {
    FAIL
}
