// Stand-in for Forge 47's net.minecraftforge.event.server.ServerStartedEvent (the host cannot be had here): posted on the game bus by ServerLifecycleHooks.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStartedEvent extends ServerLifecycleEvent {
    public ServerStartedEvent(MinecraftServer server) {
        super(server);
    }
}
