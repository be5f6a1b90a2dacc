// Stand-in for Forge 47's net.minecraftforge.registries.IForgeRegistry (the host cannot be had here): an id <-> object registry.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    void register(ResourceLocation key, V value);

    boolean containsKey(ResourceLocation key);

    V getValue(ResourceLocation key);

    ResourceLocation getKey(V value);

    Set<ResourceLocation> getKeys();

    Collection<V> getValues();
}
