// Stand-in for Forge 47's net.minecraftforge.event.server.ServerStoppedEvent (the host cannot be had here): posted on the game bus by ServerLifecycleHooks.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppedEvent extends ServerLifecycleEvent {
    public ServerStoppedEvent(MinecraftServer server) {
        super(server);
    }
}
