// Stand-in for Forge 47's net.minecraftforge.server.ServerLifecycleHooks (the host cannot be had here): the running server, and its lifecycle events.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;

public class ServerLifecycleHooks {
    private static volatile MinecraftServer currentServer;

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    public static void handleServerAboutToStart(MinecraftServer server) {
        // Only records the server and posts the event; Forge also loads server-type mod configs
        // here.
        currentServer = server;
        MinecraftForge.EVENT_BUS.post(new ServerAboutToStartEvent(server));
    }

    public static void handleServerStarted(MinecraftServer server) {
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));
    }

    public static void handleServerStopped(MinecraftServer server) {
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
        currentServer = null;
    }
}
