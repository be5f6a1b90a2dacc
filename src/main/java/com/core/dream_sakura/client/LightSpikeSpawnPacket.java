/*
 * Carries an entity id, a scale and a use type from the server to the client, where handle
 * rebuilds the spike through the particle handler's builder.
 */
package com.core.dream_sakura.client;

import com.core.dream_sakura.client.render.particle.LightSpikeParticleHandler;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client packet that spawns a light spike on an entity; useType 0..3 picks its look.
 */
public record LightSpikeSpawnPacket(int entityId, float scale, int useType) {

    /**
     * encode writes entityId, scale and useType in this order, and decode must read them in the
     * same order; changing one side alone shifts every later field.
     */
    public static void encode(LightSpikeSpawnPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.entityId);
        buffer.writeFloat(packet.scale);
        buffer.m_130130_(packet.useType);
    }

    public static LightSpikeSpawnPacket decode(FriendlyByteBuf buffer) {
        return new LightSpikeSpawnPacket(buffer.m_130242_(), buffer.readFloat(), buffer.m_130242_());
    }

    public static void handle(LightSpikeSpawnPacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        // The spawn is queued with enqueueWork to run on the client's main thread, and the packet
        // is marked handled at once without waiting for that work.
        ctx.enqueueWork(() -> LightSpikeParticleHandler.builder()
                .entity(packet.entityId).scale(packet.scale).useType(packet.useType).spawn());
        ctx.setPacketHandled(true);
    }
}
