// Stand-in for Forge 47's net.minecraftforge.eventbus.api.IEventBus (the host cannot be had here): the forms of listener registration the mod uses.
package net.minecraftforge.eventbus.api;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    void register(Object target);

    /** Returns true when the event was cancelled. */
    boolean post(Event event);
}
