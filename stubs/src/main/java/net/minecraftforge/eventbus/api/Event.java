// Stand-in for Forge 47's net.minecraftforge.eventbus.api.Event (the host cannot be had here): the base of every event, cancellable when marked @Cancelable.
package net.minecraftforge.eventbus.api;

public class Event {
    private boolean canceled;

    public boolean isCancelable() {
        for (Class<?> type = getClass(); type != null; type = type.getSuperclass()) {
            if (type.isAnnotationPresent(Cancelable.class)) {
                return true;
            }
        }
        return false;
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new UnsupportedOperationException("Event " + getClass().getName() + " is not cancelable");
        }
        canceled = cancel;
    }
}
