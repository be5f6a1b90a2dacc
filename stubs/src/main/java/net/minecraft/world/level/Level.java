// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.Level (the host cannot be had here): only the members this mod calls; blocks live in chunks of LevelChunkSections, entities in a list.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.registries.ForgeRegistries;

public abstract class Level {
    /** OVERWORLD */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    /** isClientSide */
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    protected final Map<Long, LevelChunk> chunks;
    protected final List<Entity> entities;
    protected long gameTime;

    protected Level(ResourceKey<Level> dimension) {
        this.f_46443_ = false;
        this.dimension = dimension;
        this.chunks = new HashMap<>();
        this.entities = new ArrayList<>();
    }

    /** A client view of a server level: same dimension, chunks and entity objects. */
    protected Level(Level shared) {
        this.f_46443_ = true;
        this.dimension = shared.dimension;
        this.chunks = shared.chunks;
        this.entities = shared.entities;
    }

    /** isClientSide */
    public boolean m_5776_() {
        return f_46443_;
    }

    /** dimension */
    public ResourceKey<Level> m_46472_() {
        return dimension;
    }

    /** getGameTime */
    public long m_46467_() {
        return gameTime;
    }

    /** getMinBuildHeight */
    public int m_141937_() {
        return -64;
    }

    /** getMaxBuildHeight */
    public int m_151558_() {
        return 320;
    }

    /** holderLookup: only the block registry is looked up through a level */
    @SuppressWarnings("unchecked")
    public <T> HolderGetter<T> m_246945_(ResourceKey<? extends Registry<? extends T>> registry) {
        if (!registry.equals(Registries.f_256747_)) {
            throw new IllegalArgumentException("No lookup for registry " + registry);
        }
        return id -> Optional.ofNullable((T) (ForgeRegistries.BLOCKS.containsKey(id) ? ForgeRegistries.BLOCKS.getValue(id) : null));
    }

    /** The chunk at chunk coordinates, or null when it is not loaded; a server level loads it. */
    protected LevelChunk chunk(int chunkX, int chunkZ) {
        return chunks.get(ChunkPos.m_45589_(chunkX, chunkZ));
    }

    /** getBlockState */
    public BlockState m_8055_(BlockPos pos) {
        LevelChunk chunk = chunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        return chunk == null ? Blocks.AIR.m_49966_() : chunk.m_8055_(pos);
    }

    /** setBlock: true when the block changed */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        LevelChunk chunk = chunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        return chunk != null && chunk.m_6978_(pos, state, false) != null;
    }

    /** setBlockAndUpdate */
    public boolean m_46597_(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /** getBlockEntity */
    public BlockEntity m_7702_(BlockPos pos) {
        LevelChunk chunk = chunk(pos.m_123341_() >> 4, pos.m_123343_() >> 4);
        return chunk == null ? null : chunk.m_7702_(pos);
    }

    /** getEntity(id) */
    public Entity m_6815_(int id) {
        for (Entity entity : entities) {
            if (entity.m_19879_() == id && !entity.m_213877_()) {
                return entity;
            }
        }
        return null;
    }

    /** getEntities(except, box, predicate) */
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> predicate) {
        return m_6443_(Entity.class, box, entity -> entity != except && predicate.test(entity));
    }

    /** getEntitiesOfClass */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        List<T> result = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.m_213877_() && entity.m_20191_().m_82381_(box)
                    && predicate.test(type.cast(entity))) {
                result.add(type.cast(entity));
            }
        }
        return result;
    }
}
