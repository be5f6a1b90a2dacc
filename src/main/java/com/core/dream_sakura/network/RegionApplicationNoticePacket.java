/*
 * Sends a server-to-client toast about region applications, made of a kind plus a title and a
 * detail component. encode writes the kind, title and detail, and decode reads them back in that
 * order. handle queues delivery to RegionRequestToastRenderer on the main thread and runs it only
 * on the client side.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.region.RegionRequestToastRenderer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record RegionApplicationNoticePacket(Kind kind, Component title, Component detail) {
    /**
     * The kind is sent by its position in this list, so both sides need the same constant order.
     */
    public enum Kind {
        NEW_REQUEST,
        APPROVED_FULL,
        APPROVED_MANAGED,
        REJECTED,
        RECLAIMED
    }

    public static void send(ServerPlayer player, Kind kind, Component title, Component detail) {
        PacketHandler.sendToPlayer(new RegionApplicationNoticePacket(kind, title, detail), player);
    }

    public static void encode(RegionApplicationNoticePacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.kind);
        buffer.m_130083_(packet.title);
        buffer.m_130083_(packet.detail);
    }

    public static RegionApplicationNoticePacket decode(FriendlyByteBuf buffer) {
        // Java evaluates the arguments left to right, so the two component reads match the
        // title-then-detail write order.
        return new RegionApplicationNoticePacket(buffer.m_130066_(Kind.class), buffer.m_130238_(), buffer.m_130238_());
    }

    public static void handle(RegionApplicationNoticePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        contextSupplier.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> RegionRequestToastRenderer.receive(packet)));
        contextSupplier.get().setPacketHandled(true);
    }
}
