// Stand-in for Forge 47's net.minecraftforge.fml.ModList (the host cannot be had here): the mods the host reports loaded.
package net.minecraftforge.fml;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Map<String, ModContainer> mods = new ConcurrentHashMap<>();

    public static ModList get() {
        return INSTANCE;
    }

    /** Host-internal: reports a mod (the mod itself, or a compat mod the host is told about) as loaded. */
    public void add(String modId) {
        mods.putIfAbsent(modId, new ModContainer());
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Optional<? extends ModContainer> getModContainerById(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }
}
