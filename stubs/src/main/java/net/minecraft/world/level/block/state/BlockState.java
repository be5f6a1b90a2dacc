// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.state.BlockState (the host cannot be had here): only the members this mod calls.
package net.minecraft.world.level.block.state;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.registries.ForgeRegistries;

/** A block with property values; each combination is one shared instance, kept by its block. */
public final class BlockState {
    private static final VoxelShape FULL = new VoxelShape(List.of(new AABB(0, 0, 0, 1, 1, 1)));
    private static final VoxelShape EMPTY = new VoxelShape(List.of());
    private final Block block;
    private final Map<Property<?>, Comparable<?>> values;

    public BlockState(Block block, Map<Property<?>, Comparable<?>> values) {
        this.block = block;
        this.values = Map.copyOf(values);
    }

    /** getBlock */
    public Block m_60734_() {
        return block;
    }

    /** is(Block) */
    public boolean m_60713_(Block other) {
        return block == other;
    }

    /** isAir */
    public boolean m_60795_() {
        // Only the one AIR block counts, unlike vanilla, where cave air and void air are air too.
        return block == Blocks.AIR;
    }

    /** getValue */
    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        T value = (T) values.get(property);
        if (value == null) throw new IllegalArgumentException("Cannot get property " + property + " of " + this);
        return value;
    }

    /** setValue */
    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        // Any value is stored without checking that the property allows it; vanilla throws for a
        // value the property does not allow.
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " of " + this);
        Map<Property<?>, Comparable<?>> next = new LinkedHashMap<>(values);
        next.put(property, value);
        return block.stateFor(next);
    }

    /** getValues */
    public Map<Property<?>, Comparable<?>> m_61148_() {
        return values;
    }

    /** getCollisionShape: a full cube for solid blocks, nothing otherwise */
    public VoxelShape m_60812_(Level level, BlockPos pos) {
        return block.isSolid() ? FULL : EMPTY;
    }

    @Override
    public String toString() {
        String name = String.valueOf(ForgeRegistries.BLOCKS.getKey(block));
        return values.isEmpty() ? name : name + values.entrySet().stream()
                .map(e -> e.getKey() + "=" + e.getValue().toString().toLowerCase(Locale.ROOT))
                .sorted().collect(Collectors.joining(",", "[", "]"));
    }
}
