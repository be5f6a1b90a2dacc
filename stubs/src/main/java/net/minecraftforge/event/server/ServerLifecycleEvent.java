// Stand-in for Forge 47's net.minecraftforge.event.server.ServerLifecycleEvent (the host cannot be had here): a server lifecycle step, carrying the server.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.eventbus.api.Event;

public class ServerLifecycleEvent extends Event {
    private final MinecraftServer server;

    public ServerLifecycleEvent(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }
}
