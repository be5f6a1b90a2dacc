/*
 * Spawns a laser beam magic circle on the client. The circle has a position, a size and a life
 * given in seconds. encode and decode move three doubles and two floats in the same order, and
 * handle builds the particle on the client's main thread.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.render.particle.LaserBeamMagicCircleParticleHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client packet that spawns a laser beam magic circle; life is in seconds.
 */
public record LaserBeamSyncPacket(double x, double y, double z, float size, float life) {

    public static void encode(LaserBeamSyncPacket packet, FriendlyByteBuf buffer) {
        buffer.writeDouble(packet.x);
        buffer.writeDouble(packet.y);
        buffer.writeDouble(packet.z);
        buffer.writeFloat(packet.size);
        // Life travels in seconds; the conversion to ticks happens only in handle.
        buffer.writeFloat(packet.life);
    }

    public static LaserBeamSyncPacket decode(FriendlyByteBuf buffer) {
        return new LaserBeamSyncPacket(buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                buffer.readFloat(), buffer.readFloat());
    }

    public static void handle(LaserBeamSyncPacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ctx.enqueueWork(() -> LaserBeamMagicCircleParticleHandler.builder()
                .pos(packet.x, packet.y, packet.z).scale(packet.size).life(packet.life * 20.0f).spawn());
        ctx.setPacketHandled(true);
    }
}
