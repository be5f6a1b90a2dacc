// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.block.Block (the host cannot be had here): only the members this mod calls.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;

public class Block {
    private final boolean solid;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private BlockState defaultState;

    public Block(boolean solid) {
        this.solid = solid;
        this.defaultState = stateFor(Map.of());
    }

    /** Subclasses with properties name them here with their default values. */
    protected final void registerDefaultState(Map<Property<?>, Comparable<?>> defaults) {
        this.defaultState = stateFor(new LinkedHashMap<>(defaults));
    }

    /** The shared state for these values. */
    public final BlockState stateFor(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(Map.copyOf(values), v -> new BlockState(this, v));
    }

    /** defaultBlockState */
    public final BlockState m_49966_() {
        return defaultState;
    }

    public boolean isSolid() {
        return solid;
    }

    /** The block entity a newly placed state of this block gets, or null. */
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return null;
    }

    /** A player uses (right-clicks) the block. */
    public void use(BlockState state, Level level, BlockPos pos, Player player) {
    }
}
