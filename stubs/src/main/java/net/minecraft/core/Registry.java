// Stand-in for Minecraft 1.20.1's net.minecraft.core.Registry (the host cannot be had here): only the members this mod calls.
package net.minecraft.core;

/** Only a type here: registries the mod reads are Forge's (ForgeRegistries). */
public interface Registry<T> {
}
