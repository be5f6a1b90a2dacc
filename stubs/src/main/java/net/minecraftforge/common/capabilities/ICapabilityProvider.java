// Stand-in for Forge 47's net.minecraftforge.common.capabilities.ICapabilityProvider (the host cannot be had here): only the members this mod calls.
package net.minecraftforge.common.capabilities;

import net.minecraftforge.common.util.LazyOptional;

public interface ICapabilityProvider {
    <T> LazyOptional<T> getCapability(Capability<T> capability);
}
