// Stand-in for Forge 47's net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent (the host cannot be had here): fired on the mod bus while the mod loads.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
