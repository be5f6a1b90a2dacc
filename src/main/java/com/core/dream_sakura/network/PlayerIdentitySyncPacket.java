/*
 * Carries the receiving player's own UUID and profile name from the server to that client. send
 * builds it from the player it targets, and encode and decode handle the id and then the name,
 * with the same 64 limit on both sides.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.MouseTrailRenderer;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record PlayerIdentitySyncPacket(UUID playerId, String playerName) {
    public static void send(ServerPlayer player) {
        PacketHandler.sendToPlayer(new PlayerIdentitySyncPacket(player.m_20148_(), player.m_36316_().getName()), player);
    }

    public static void encode(PlayerIdentitySyncPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130077_(packet.playerId);
        buffer.m_130072_(packet.playerName, 64);
    }

    public static PlayerIdentitySyncPacket decode(FriendlyByteBuf buffer) {
        return new PlayerIdentitySyncPacket(buffer.m_130259_(), buffer.m_130136_(64));
    }

    public static void handle(PlayerIdentitySyncPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // enqueueWork moves the call onto the main thread, and the DistExecutor wrapper means
        // MouseTrailRenderer is only called on the client side.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> MouseTrailRenderer.acceptServerIdentity(packet.playerId, packet.playerName)));
        context.setPacketHandled(true);
    }
}
