/*
 * Spawns one flying star effect on the client. It carries a position, a motion vector per tick and
 * a roll. Six doubles and a float go over the wire in record order and come back in that order.
 * handle passes them to the effect builder on the client's main thread.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.render.particle.HuntFlyingStarEffectHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client packet that spawns a flying star with a motion per tick and a roll.
 */
public record HuntFlyingStarEffectPacket(double x, double y, double z, double mx, double my, double mz, float roll) {

    public static void encode(HuntFlyingStarEffectPacket packet, FriendlyByteBuf buffer) {
        buffer.writeDouble(packet.x);
        buffer.writeDouble(packet.y);
        buffer.writeDouble(packet.z);
        buffer.writeDouble(packet.mx);
        buffer.writeDouble(packet.my);
        buffer.writeDouble(packet.mz);
        buffer.writeFloat(packet.roll);
    }

    public static HuntFlyingStarEffectPacket decode(FriendlyByteBuf buffer) {
        // The read order mirrors encode: position, then motion, then roll.
        return new HuntFlyingStarEffectPacket(buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.readFloat());
    }

    public static void handle(HuntFlyingStarEffectPacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        // spawn comes last, after position, motion and roll are all set on the builder.
        ctx.enqueueWork(() -> HuntFlyingStarEffectHandler.builder().pos(packet.x, packet.y, packet.z)
                .motion(packet.mx, packet.my, packet.mz).roll(packet.roll).spawn());
        ctx.setPacketHandled(true);
    }
}
