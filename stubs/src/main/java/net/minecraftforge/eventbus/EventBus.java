// Stand-in for Forge 47's net.minecraftforge.eventbus.EventBus (the host cannot be had here): listeners by priority, in registration order within one priority.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(EventPriority priority, Class<?> type, Consumer<Event> call) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    @Override
    public synchronized void register(Object target) {
        boolean statics = target instanceof Class<?>;
        Class<?> type = statics ? (Class<?>) target : target.getClass();
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe == null || Modifier.isStatic(method.getModifiers()) != statics) {
                continue;
            }
            if (method.getParameterCount() != 1 || !Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                throw new IllegalArgumentException("Listener " + method + " must take one Event");
            }
            method.setAccessible(true);
            Object receiver = statics ? null : target;
            listeners.add(new Listener(subscribe.priority(), method.getParameterTypes()[0], event -> {
                try {
                    method.invoke(receiver, event);
                } catch (InvocationTargetException failure) {
                    if (failure.getCause() instanceof RuntimeException runtime) {
                        throw runtime;
                    }
                    if (failure.getCause() instanceof Error error) {
                        throw error;
                    }
                    throw new RuntimeException(failure.getCause());
                } catch (IllegalAccessException failure) {
                    throw new IllegalStateException(failure);
                }
            }));
        }
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    @Override
    public boolean post(Event event) {
        List<Listener> snapshot;
        synchronized (this) {
            snapshot = List.copyOf(listeners);
        }
        for (Listener listener : snapshot) {
            // Once the event is cancelled, no later listener runs here, whereas Forge still calls
            // listeners marked receiveCanceled = true.
            if (listener.type().isInstance(event) && !event.isCanceled()) {
                listener.call().accept(event);
            }
        }
        return event.isCanceled();
    }
}
