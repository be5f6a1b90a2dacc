// Stand-in for Forge 47's net.minecraftforge.registries.ForgeRegistry (the host cannot be had here): a plain map both ways, in registration order; a defaulted registry answers unknown ids with its default entry.
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final Map<ResourceLocation, V> byKey = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private final ResourceLocation defaultKey;

    public ForgeRegistry(ResourceLocation defaultKey) {
        this.defaultKey = defaultKey;
    }

    @Override
    public synchronized void register(ResourceLocation key, V value) {
        if (byKey.containsKey(key)) {
            throw new IllegalStateException("Duplicate registration " + key);
        }
        // Nothing is frozen here; Forge refuses additions once registries are frozen.
        byKey.put(key, value);
        byValue.put(value, key);
    }

    @Override
    public synchronized boolean containsKey(ResourceLocation key) {
        return byKey.containsKey(key);
    }

    @Override
    public synchronized V getValue(ResourceLocation key) {
        V value = byKey.get(key);
        return value == null && defaultKey != null ? byKey.get(defaultKey) : value;
    }

    @Override
    public synchronized ResourceLocation getKey(V value) {
        // An unknown value gives null even in a defaulted registry; Forge returns the default key
        // there.
        return byValue.get(value);
    }

    @Override
    public synchronized Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(byKey.keySet()));
    }

    @Override
    public synchronized Collection<V> getValues() {
        return List.copyOf(byKey.values());
    }
}
