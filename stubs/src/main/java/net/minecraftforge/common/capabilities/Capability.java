// Stand-in for Forge 47's net.minecraftforge.common.capabilities.Capability (the host cannot be had here): a capability key.
package net.minecraftforge.common.capabilities;

public final class Capability<T> {
}
