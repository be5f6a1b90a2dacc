/*
 * Sends a batch of effect entries to ItemClusterLabelRenderer; each entry is a source position, a
 * target position and an item count. encode writes the effect type, a count clamped to 256, and
 * then for each entry six doubles and the count. decode reads the same order and returns an
 * unmodifiable list. handle queues addModuleEffects with the type and entries.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.render.ItemClusterLabelRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public record PacketItemLinkEffect(EffectType type, List<Entry> entries) {

    private static final int MAX_ENTRIES = 256;

    public static void encode(PacketItemLinkEffect packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.type);
        int size = Math.min(MAX_ENTRIES, packet.entries.size());
        buffer.m_130130_(size);
        for (int i = 0; i < size; i++) {
            Entry entry = packet.entries.get(i);
            buffer.writeDouble(entry.source.f_82479_);
            buffer.writeDouble(entry.source.f_82480_);
            buffer.writeDouble(entry.source.f_82481_);
            buffer.writeDouble(entry.target.f_82479_);
            buffer.writeDouble(entry.target.f_82480_);
            buffer.writeDouble(entry.target.f_82481_);
            // A count below 1 is sent as 1, e.g. 0 or -3 becomes 1. decode applies no such floor,
            // so the floor is only guaranteed when the data comes from this encoder.
            buffer.m_130130_(Math.max(1, entry.count));
        }
    }

    public static PacketItemLinkEffect decode(FriendlyByteBuf buffer) {
        EffectType type = buffer.m_130066_(EffectType.class);
        // Entries past 256 are not read at all, unlike the surplus ids in the action packet; a
        // count of 300 reads 256 entries and leaves the rest in the buffer.
        int announced = Math.max(0, Math.min(buffer.m_130242_(), MAX_ENTRIES));
        List<Entry> entries = new ArrayList<>(announced);
        for (int i = 0; i < announced; i++) {
            // The read order must match encode: three source doubles, then three target doubles,
            // then the count.
            Vec3 source = new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
            Vec3 target = new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
            entries.add(new Entry(source, target, buffer.m_130242_()));
        }
        return new PacketItemLinkEffect(type, List.copyOf(entries));
    }

    public static void handle(PacketItemLinkEffect packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ctx.enqueueWork(() -> ItemClusterLabelRenderer.addModuleEffects(packet.type, packet.entries));
        ctx.setPacketHandled(true);
    }

    public record Entry(Vec3 source, Vec3 target, int count) {
    }

    public enum EffectType {
        COLLECT,
        FORMAT
    }
}
