// Stand-in for Forge 47's net.minecraftforge.registries.DeferredRegister (the host cannot be had here): entries created and registered when RegisterEvent fires.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class DeferredRegister<T> {
    private final IForgeRegistry<T> registry;
    private final String modId;
    private final Map<ResourceLocation, Supplier<? extends T>> entries = new LinkedHashMap<>();

    private DeferredRegister(IForgeRegistry<T> registry, String modId) {
        this.registry = registry;
        this.modId = modId;
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modId) {
        return new DeferredRegister<>(registry, modId);
    }

    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        ResourceLocation id = new ResourceLocation(modId, name);
        // A repeated name silently replaces the earlier supplier here; Forge throws
        // IllegalArgumentException, and also rejects entries added after registration.
        entries.put(id, supplier);
        return new RegistryObject<>(id, registry);
    }

    public void register(IEventBus bus) {
        bus.register(this);
    }

    @SubscribeEvent
    private void onRegister(RegisterEvent event) {
        entries.forEach((id, supplier) -> registry.register(id, supplier.get()));
    }
}
