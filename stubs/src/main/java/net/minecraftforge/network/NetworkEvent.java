// Stand-in for Forge 47's net.minecraftforge.network.NetworkEvent (the host cannot be had here): only the members this mod calls.
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import java.util.concurrent.CompletableFuture;

public class NetworkEvent {
    private static final Logger LOGGER = LogManager.getLogger();

    /** What a packet handler gets: the sending player (server side) and the work queue. */
    public static class Context {
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(ServerPlayer sender) {
            this.sender = sender;
        }

        /** Runs the task on the main thread, which is this thread here: at once. A failure is logged and kept in the future. */
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            try {
                task.run();
                return CompletableFuture.completedFuture(null);
            } catch (RuntimeException e) {
                LOGGER.error("Error executing packet task", e);
                return CompletableFuture.failedFuture(e);
            }
        }

        public ServerPlayer getSender() {
            return sender;
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
