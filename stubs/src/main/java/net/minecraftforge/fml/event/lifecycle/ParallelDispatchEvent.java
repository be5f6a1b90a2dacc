// Stand-in for Forge 47's net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent (the host cannot be had here): a setup event; queued work runs at once on the one thread.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
