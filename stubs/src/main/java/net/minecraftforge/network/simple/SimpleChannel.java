// Stand-in for Forge 47's net.minecraftforge.network.simple.SimpleChannel (the host cannot be had here): loopback between the one server and the one client of this JVM.
package net.minecraftforge.network.simple;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

/**
 * Every packet is encoded into a FriendlyByteBuf, then decoded and handled. A client-bound packet is
 * handled only if one of its target players is the local player (others have no client here); a
 * server-bound one gets the local player's ServerPlayer as sender.
 */
public class SimpleChannel {
    private final ResourceLocation name;
    private final boolean accepted;
    private final Map<Integer, Registration<?>> byIndex = new HashMap<>();
    private final Map<Class<?>, Registration<?>> byClass = new HashMap<>();

    public SimpleChannel(ResourceLocation name, boolean accepted) {
        this.name = name;
        this.accepted = accepted;
    }

    private record Registration<M>(int index, BiConsumer<M, FriendlyByteBuf> encoder, Function<FriendlyByteBuf, M> decoder,
                                   BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
    }

    public <M> void registerMessage(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
        if (byIndex.containsKey(index) || byClass.containsKey(type)) {
            throw new IllegalArgumentException("Duplicate message " + index + " / " + type.getName() + " on channel " + name);
        }
        Registration<M> registration = new Registration<>(index, encoder, decoder, handler);
        byIndex.put(index, registration);
        byClass.put(type, registration);
    }

    @SuppressWarnings("unchecked")
    private <M> FriendlyByteBuf encode(M message) {
        Registration<M> registration = (Registration<M>) byClass.get(message.getClass());
        if (registration == null) throw new IllegalArgumentException("Unregistered message " + message.getClass().getName() + " on channel " + name);
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        buffer.m_130130_(registration.index());
        registration.encoder().accept(message, buffer);
        return buffer;
    }

    @SuppressWarnings("unchecked")
    private void deliver(FriendlyByteBuf buffer, ServerPlayer sender) {
        Registration<Object> registration = (Registration<Object>) byIndex.get(buffer.m_130242_());
        Object message = registration.decoder().apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        registration.handler().accept(message, () -> context);
    }

    private static UUID localPlayerId() {
        Minecraft minecraft = Minecraft.m_91087_();
        Entity player = minecraft == null ? null : minecraft.f_91074_;
        return player == null ? null : player.m_20148_();
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        FriendlyByteBuf buffer = encode(message);
        UUID local = localPlayerId();
        // Handled at once on the calling thread, and only when the local player is a target; other
        // targets get nothing, where Forge writes the packet to each target's connection.
        if (accepted && local != null && target.players().stream().anyMatch(p -> p.m_20148_().equals(local))) {
            deliver(buffer, null);
        }
    }

    public <M> void sendToServer(M message) {
        FriendlyByteBuf buffer = encode(message);
        UUID local = localPlayerId();
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        ServerPlayer sender = local == null || server == null ? null : server.m_6846_().m_11259_(local);
        // The handler runs at once on the calling thread with the server's ServerPlayer for the
        // local player as sender, instead of crossing a connection; with no local player or server
        // it is dropped.
        if (accepted && sender != null) deliver(buffer, sender);
    }
}
