// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerLevel (the host cannot be had here): only the members this mod calls; chunks load (flat stone and dirt floor, ChunkEvent.Load) when touched or near a player.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.chunk.LevelChunkSection;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.level.ChunkEvent;
import net.minecraftforge.event.level.LevelEvent;

public class ServerLevel extends Level {
    /** Chunks within this many chunks of a player are kept loaded. */
    private static final int VIEW_DISTANCE = 2;
    /** The floor: stone from the bottom up to here, then one layer of dirt. */
    private static final int FLOOR_TOP = -61;
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final ServerChunkCache chunkSource = new ServerChunkCache(this);

    /** The overworld, the one level this host has; its data lives in <world>/data/. */
    public ServerLevel(MinecraftServer server) {
        super(f_46428_);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(server.m_129843_(new LevelResource("data")).toFile());
    }

    /** getServer */
    public MinecraftServer m_7654_() {
        return server;
    }

    /** getDataStorage */
    public DimensionDataStorage m_8895_() {
        return dataStorage;
    }

    /** getChunkSource */
    public ServerChunkCache m_7726_() {
        return chunkSource;
    }

    /** players */
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : entities) {
            if (entity instanceof ServerPlayer player && !player.m_213877_()) {
                players.add(player);
            }
        }
        return players;
    }

    /** addFreshEntity: adds the entity unless EntityJoinLevelEvent is cancelled */
    public boolean m_7967_(Entity entity) {
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) {
            return false;
        }
        entities.add(entity);
        return true;
    }

    LevelChunk loadedChunk(int chunkX, int chunkZ) {
        return super.chunk(chunkX, chunkZ);
    }

    /** Loads (generating when new) the chunk, firing ChunkEvent.Load. */
    @Override
    protected LevelChunk chunk(int chunkX, int chunkZ) {
        LevelChunk chunk = super.chunk(chunkX, chunkZ);
        if (chunk == null) {
            chunk = new LevelChunk(this, new ChunkPos(chunkX, chunkZ));
            LevelChunkSection bottom = chunk.m_7103_()[0];
            for (int y = 0; y <= FLOOR_TOP - m_141937_(); y++) {
                for (int x = 0; x < 16; x++) {
                    for (int z = 0; z < 16; z++) {
                        bottom.setBlockState(x, y, z, (y + m_141937_() < FLOOR_TOP ? Blocks.STONE : Blocks.DIRT).m_49966_(), false);
                    }
                }
            }
            chunks.put(ChunkPos.m_45589_(chunkX, chunkZ), chunk);
            MinecraftForge.EVENT_BUS.post(new ChunkEvent.Load(chunk, this));
        }
        return chunk;
    }

    /** Loads the chunks around players, ticks every entity, then drops removed ones. */
    public void tick() {
        gameTime++;
        for (ServerPlayer player : m_6907_()) {
            int chunkX = player.m_20183_().m_123341_() >> 4, chunkZ = player.m_20183_().m_123343_() >> 4;
            for (int dx = -VIEW_DISTANCE; dx <= VIEW_DISTANCE; dx++) {
                for (int dz = -VIEW_DISTANCE; dz <= VIEW_DISTANCE; dz++) {
                    chunk(chunkX + dx, chunkZ + dz);
                }
            }
        }
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.m_213877_()) {
                entity.tick();
            }
        }
        entities.removeIf(Entity::m_213877_);
    }

    /** Fires LevelEvent.Save and writes the level's saved data. */
    public void save() {
        MinecraftForge.EVENT_BUS.post(new LevelEvent.Save(this));
        dataStorage.m_78151_();
    }
}
