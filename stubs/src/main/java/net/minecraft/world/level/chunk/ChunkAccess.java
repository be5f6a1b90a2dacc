// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.chunk.ChunkAccess (the host cannot be had here): the chunk type chunk events carry.
package net.minecraft.world.level.chunk;

public abstract class ChunkAccess {
}
