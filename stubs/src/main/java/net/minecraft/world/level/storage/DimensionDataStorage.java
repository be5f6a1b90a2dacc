// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.DimensionDataStorage (the host cannot be had here): SavedData by name, as <name>.dat files in a level's data folder.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    private final File dataFolder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(File dataFolder) {
        this.dataFolder = dataFolder;
    }

    /** computeIfAbsent: the cached data, else the file's, else a new one */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            File file = new File(dataFolder, name + ".dat");
            try {
                data = file.exists() ? load.apply(NbtIo.m_128937_(file).m_128469_("data")) : create.get();
            } catch (IOException e) {
                throw new UncheckedIOException("Could not read data " + file, e);
            }
            cache.put(name, data);
        }
        return (T) data;
    }

    /** save: writes every dirty entry */
    public void m_78151_() {
        dataFolder.mkdirs();
        cache.forEach((name, data) -> data.m_77757_(new File(dataFolder, name + ".dat")));
    }
}
