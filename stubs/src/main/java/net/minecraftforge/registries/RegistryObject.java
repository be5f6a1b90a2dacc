// Stand-in for Forge 47's net.minecraftforge.registries.RegistryObject (the host cannot be had here): a registry entry looked up by id once registered.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation id;
    private final IForgeRegistry<? super T> registry;

    RegistryObject(ResourceLocation id, IForgeRegistry<? super T> registry) {
        this.id = id;
        this.registry = registry;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation id, IForgeRegistry<T> registry) {
        return new RegistryObject<>(id, registry);
    }

    public boolean isPresent() {
        return registry.containsKey(id);
    }

    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        if (!isPresent()) {
            throw new NullPointerException("Registry Object not present: " + id);
        }
        return (T) registry.getValue(id);
    }
}
