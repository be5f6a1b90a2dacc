/*
 * Network packet that carries a world position from the server and spawns a black hole effect
 * there on the client. encode writes the three coordinates, decode reads them back, and handle
 * queues the spawn.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.render.particle.BlackHoleEffectHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client packet that spawns a black hole effect at a position.
 */
public record BlackHoleEffectPacket(double x, double y, double z) {

    /**
     * Writing x, y, z in this order must match the read order in decode, or the coordinates would
     * arrive swapped.
     */
    public static void encode(BlackHoleEffectPacket packet, FriendlyByteBuf buffer) {
        buffer.writeDouble(packet.x);
        buffer.writeDouble(packet.y);
        buffer.writeDouble(packet.z);
    }

    public static BlackHoleEffectPacket decode(FriendlyByteBuf buffer) {
        return new BlackHoleEffectPacket(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
    }

    public static void handle(BlackHoleEffectPacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        // enqueueWork moves the spawn off the network thread onto the main thread.
        ctx.enqueueWork(() -> BlackHoleEffectHandler.builder().pos(packet.x, packet.y, packet.z).spawn());
        // The packet is marked handled at once, before the queued spawn runs.
        ctx.setPacketHandled(true);
    }
}
