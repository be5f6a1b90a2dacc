// Stand-in for Minecraft 1.20.1's net.minecraft.core.HolderGetter (the host cannot be had here): a registry lookup by id; entries are handed out directly rather than as Holder references.
package net.minecraft.core;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public interface HolderGetter<T> {
    Optional<T> get(ResourceLocation id);
}
