// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.saveddata.SavedData (the host cannot be had here): only the members this mod calls.
package net.minecraft.world.level.saveddata;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

/** Data kept with a level, written as a compressed NBT file {data: …} when dirty. */
public abstract class SavedData {
    private boolean dirty;

    /** save */
    public abstract CompoundTag m_7176_(CompoundTag tag);

    /** setDirty */
    public void m_77762_() {
        dirty = true;
    }

    /** save(File): writes only when dirty */
    public void m_77757_(File file) {
        if (!dirty) {
            return;
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("data", m_7176_(new CompoundTag()));
        try {
            NbtIo.m_128944_(root, file);
        } catch (IOException e) {
            throw new UncheckedIOException("Could not save data " + file, e);
        }
        dirty = false;
    }
}
