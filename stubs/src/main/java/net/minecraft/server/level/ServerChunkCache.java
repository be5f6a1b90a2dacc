// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerChunkCache (the host cannot be had here): only the members this mod calls.
package net.minecraft.server.level;

import net.minecraft.world.level.chunk.LevelChunk;

public class ServerChunkCache {
    private final ServerLevel level;

    public ServerChunkCache(ServerLevel level) {
        this.level = level;
    }

    /** getChunkNow: the chunk if it is loaded, else null */
    public LevelChunk m_7131_(int chunkX, int chunkZ) {
        return level.loadedChunk(chunkX, chunkZ);
    }
}
