// Stand-in for Forge 47's net.minecraftforge.network.NetworkRegistry (the host cannot be had here): only the members this mod calls.
package net.minecraftforge.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

import java.util.function.Predicate;
import java.util.function.Supplier;

public class NetworkRegistry {
    /** A channel; client and server here run the same mod, so it carries packets if both sides accept its version. */
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                 Predicate<String> clientAcceptedVersions,
                                                 Predicate<String> serverAcceptedVersions) {
        String version = networkProtocolVersion.get();
        return new SimpleChannel(name, clientAcceptedVersions.test(version) && serverAcceptedVersions.test(version));
    }
}
