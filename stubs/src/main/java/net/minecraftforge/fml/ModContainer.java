// Stand-in for Forge 47's net.minecraftforge.fml.ModContainer (the host cannot be had here): a loaded mod, known by its id.
package net.minecraftforge.fml;

public class ModContainer {
    private final String modId;

    public ModContainer(String modId) {
        this.modId = modId;
    }

    public String getModId() {
        return modId;
    }
}
