// Stand-in for Minecraft 1.20.1's net.minecraft.nbt.NbtUtils (the host cannot be had here): only the members this mod calls.
package net.minecraft.nbt;

import net.minecraft.core.HolderGetter;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

import java.util.Map;

public final class NbtUtils {
    private NbtUtils() {
    }

    /** writeBlockState: {Name:"ns:id",Properties:{name:"value",...}} */
    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", String.valueOf(ForgeRegistries.BLOCKS.getKey(state.m_60734_())));
        if (!state.m_61148_().isEmpty()) {
            CompoundTag properties = new CompoundTag();
            for (Map.Entry<Property<?>, Comparable<?>> entry : state.m_61148_().entrySet()) {
                properties.m_128359_(entry.getKey().m_61708_(), name(entry.getKey(), entry.getValue()));
            }
            tag.m_128365_("Properties", properties);
        }
        return tag;
    }

    /** readBlockState: an unknown block gives air; unknown or invalid properties keep the default. */
    public static BlockState m_247651_(HolderGetter<Block> blocks, CompoundTag tag) {
        if (!tag.m_128425_("Name", 8)) return Blocks.AIR.m_49966_();
        // An unparsable name falls through to air here, whereas the host builds the id with the
        // ResourceLocation constructor, which throws on invalid text.
        ResourceLocation id = ResourceLocation.m_135820_(tag.m_128461_("Name"));
        Block block = id == null ? null : blocks.get(id).orElse(null);
        if (block == null) return Blocks.AIR.m_49966_();
        BlockState state = block.m_49966_();
        CompoundTag properties = tag.m_128469_("Properties");
        for (Property<?> property : state.m_61148_().keySet()) {
            if (properties.m_128425_(property.m_61708_(), 8)) {
                // An unknown value silently keeps the default here; the host also keeps it but
                // logs a warning.
                state = set(state, property, properties.m_128461_(property.m_61708_()));
            }
        }
        return state;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> property, Comparable<?> value) {
        return property.m_6940_((T) value);
    }

    private static <T extends Comparable<T>> BlockState set(BlockState state, Property<T> property, String text) {
        return property.m_6215_(text).map(value -> state.m_61124_(property, value)).orElse(state);
    }
}
