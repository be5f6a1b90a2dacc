// Stand-in for Forge 47's net.minecraftforge.eventbus.api.IEventBus (the host cannot be had here): the forms of listener registration the mod uses.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** A Class registers its static @SubscribeEvent methods, any other object its instance ones. */
    void register(Object target);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> eventType, Consumer<T> consumer);

    /** Returns true when the event was cancelled. */
    boolean post(Event event);
}
