// Stand-in for Minecraft 1.20.1's net.minecraft.resources.ResourceKey (the host cannot be had here): only the members this mod calls.
package net.minecraft.resources;

import net.minecraft.core.Registry;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** The id of an entry in a registry; one instance per (registry, location). */
public class ResourceKey<T> {
    private static final Map<String, ResourceKey<?>> VALUES = new ConcurrentHashMap<>();
    private final ResourceLocation registryName;
    private final ResourceLocation location;

    private ResourceKey(ResourceLocation registryName, ResourceLocation location) {
        this.registryName = registryName;
        this.location = location;
    }

    /** create */
    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<T> m_135785_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return (ResourceKey<T>) VALUES.computeIfAbsent(registry.location + " / " + location, k -> new ResourceKey<>(registry.location, location));
    }

    /** createRegistryKey */
    @SuppressWarnings("unchecked")
    public static <T> ResourceKey<Registry<T>> m_135788_(ResourceLocation location) {
        ResourceLocation root = new ResourceLocation("minecraft", "root");
        return (ResourceKey<Registry<T>>) VALUES.computeIfAbsent(root + " / " + location, k -> new ResourceKey<>(root, location));
    }

    /** location */
    public ResourceLocation m_135782_() {
        return location;
    }

    @Override
    public String toString() {
        return "ResourceKey[" + registryName + " / " + location + "]";
    }
}
