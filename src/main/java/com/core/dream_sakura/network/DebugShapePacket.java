/*
 * Carries one debug shape from server to client. encode writes the record's fields in declaration
 * order, decode reads them back in that same order into a new record, and handle queues the record
 * onto the client's main thread for DebugShapeRenderer.add.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.render.DebugShapeRenderer;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client packet of DebugShapeAPI: one shape by name, its size, line thickness, ARGB
 * colour and duration in ticks.
 */
public record DebugShapePacket(double x, double y, double z, String type, float size, float thick, int argb, int durationTicks) {

    public static void encode(DebugShapePacket packet, FriendlyByteBuf buffer) {
        buffer.writeDouble(packet.x);
        buffer.writeDouble(packet.y);
        buffer.writeDouble(packet.z);
        // The type string is written here and read in decode with the same limit, 32, so the two
        // calls must change together.
        buffer.m_130072_(packet.type, 32);
        buffer.writeFloat(packet.size);
        buffer.writeFloat(packet.thick);
        buffer.writeInt(packet.argb);
        buffer.m_130130_(packet.durationTicks);
    }

    public static DebugShapePacket decode(FriendlyByteBuf buffer) {
        // The arguments follow encode's write order exactly. Swapping any two reads would misread
        // every later field.
        return new DebugShapePacket(buffer.readDouble(), buffer.readDouble(), buffer.readDouble(), buffer.m_130136_(32),
                buffer.readFloat(), buffer.readFloat(), buffer.readInt(), buffer.m_130242_());
    }

    public static void handle(DebugShapePacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        // enqueueWork runs add on the game thread rather than the network thread, and the packet
        // is marked handled right away.
        ctx.enqueueWork(() -> DebugShapeRenderer.add(packet));
        ctx.setPacketHandled(true);
    }
}
