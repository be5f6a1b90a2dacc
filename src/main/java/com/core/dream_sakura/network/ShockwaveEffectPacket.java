/*
 * Spawns a shockwave effect on the client at a position sent by the server. encode and decode move
 * three doubles in x, y, z order, and handle starts the effect on the client's main thread.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.render.particle.ShockwaveEffectHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client packet that spawns a shockwave at a position.
 */
public record ShockwaveEffectPacket(double x, double y, double z) {

    public static void encode(ShockwaveEffectPacket packet, FriendlyByteBuf buffer) {
        buffer.writeDouble(packet.x);
        buffer.writeDouble(packet.y);
        buffer.writeDouble(packet.z);
    }

    public static ShockwaveEffectPacket decode(FriendlyByteBuf buffer) {
        // The reads follow the x, y, z order written by encode.
        return new ShockwaveEffectPacket(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
    }

    public static void handle(ShockwaveEffectPacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        // Only the position is set before spawn; the builder supplies every other property.
        ctx.enqueueWork(() -> ShockwaveEffectHandler.builder().pos(packet.x, packet.y, packet.z).spawn());
        ctx.setPacketHandled(true);
    }
}
