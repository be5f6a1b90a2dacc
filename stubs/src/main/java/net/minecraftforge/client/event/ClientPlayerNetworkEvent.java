// Stand-in for Forge 47's net.minecraftforge.client.event.ClientPlayerNetworkEvent (the host cannot be had here): the local player leaving a world; only the event this mod listens to.
package net.minecraftforge.client.event;

import net.minecraftforge.eventbus.api.Event;

public abstract class ClientPlayerNetworkEvent extends Event {
    public static class LoggingOut extends ClientPlayerNetworkEvent {
    }
}
