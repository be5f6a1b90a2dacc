/*
 * Spawns a slash effect on the client. encode writes the position, three rotation angles, a scale
 * and a life in seconds, and decode reads them back in that order. handle passes them to the
 * particle builder on the client's main thread.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.render.particle.SlashEffectParticleHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client packet that spawns a slash at a position with a rotation in degrees per axis, a
 * scale and a life in seconds.
 */
public record SlashEffectPacket(double x, double y, double z, float rx, float ry, float rz, float scale, float life) {

    public static void encode(SlashEffectPacket packet, FriendlyByteBuf buffer) {
        buffer.writeDouble(packet.x);
        buffer.writeDouble(packet.y);
        buffer.writeDouble(packet.z);
        // The rotation goes x, y, z, the same order decode reads and the builder's rotation call
        // takes.
        buffer.writeFloat(packet.rx);
        buffer.writeFloat(packet.ry);
        buffer.writeFloat(packet.rz);
        buffer.writeFloat(packet.scale);
        buffer.writeFloat(packet.life);
    }

    public static SlashEffectPacket decode(FriendlyByteBuf buffer) {
        return new SlashEffectPacket(buffer.readDouble(), buffer.readDouble(), buffer.readDouble(),
                buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat(), buffer.readFloat());
    }

    public static void handle(SlashEffectPacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ctx.enqueueWork(() -> SlashEffectParticleHandler.builder()
                .pos(packet.x, packet.y, packet.z).rotation(packet.rx, packet.ry, packet.rz)
                .scale(packet.scale).life(packet.life * 20.0f).spawn());
        ctx.setPacketHandled(true);
    }
}
