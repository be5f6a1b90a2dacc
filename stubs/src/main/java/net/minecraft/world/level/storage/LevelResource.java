// Stand-in for Minecraft 1.20.1's net.minecraft.world.level.storage.LevelResource (the host cannot be had here): only the members this mod calls.
package net.minecraft.world.level.storage;

/** A path inside the world folder. */
public class LevelResource {
    /** ROOT */
    public static final LevelResource f_78182_ = new LevelResource(".");
    private final String id;

    public LevelResource(String id) {
        this.id = id;
    }

    /** getId */
    public String m_78187_() {
        return id;
    }
}
