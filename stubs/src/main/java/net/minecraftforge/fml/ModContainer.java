// Stand-in for Forge 47's net.minecraftforge.fml.ModContainer (the host cannot be had here): a loaded mod; the mod only asks whether one is present.
package net.minecraftforge.fml;

public class ModContainer {
}
