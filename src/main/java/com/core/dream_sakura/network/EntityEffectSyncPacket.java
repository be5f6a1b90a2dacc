/*
 * Switches one of three client-side entity effects on or off. The server sends the entity's UUID,
 * a type string, an on/off flag and a tick count. On the client's main thread, handle scans the
 * client world's entities for that UUID and passes each match to apply. apply chooses a manager by
 * the type string and converts ticks to whole seconds.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.render.miku_supreme.MikuManager;
import com.core.dream_sakura.client.render.miku_supreme.MikuSupremeCioraStManager;
import com.core.dream_sakura.client.render.miku_supreme.MikuSupremeManager;

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Server-to-client packet that turns an entity effect on (for durationTicks) or off on the client.
 * type is the command's type string: miku, miku_supreme or miku_supreme_ciorast.
 */
public record EntityEffectSyncPacket(UUID entityId, String type, boolean active, int durationTicks) {

    public static void encode(EntityEffectSyncPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130077_(packet.entityId);
        // The limit of 64 matches the read in decode, so both must change together.
        buffer.m_130072_(packet.type, 64);
        buffer.writeBoolean(packet.active);
        buffer.m_130130_(packet.durationTicks);
    }

    public static EntityEffectSyncPacket decode(FriendlyByteBuf buffer) {
        return new EntityEffectSyncPacket(buffer.m_130259_(), buffer.m_130136_(64), buffer.readBoolean(), buffer.m_130242_());
    }

    public static void handle(EntityEffectSyncPacket packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ctx.enqueueWork(() -> {
            Minecraft mc = Minecraft.m_91087_();
            // With no client world loaded there is no entity to find, so the packet is dropped.
            if (mc.f_91073_ == null) return;
            // This is a linear scan of every entity the client world lists, comparing UUIDs.
            for (Entity entity : mc.f_91073_.m_104735_()) {
                if (entity.m_20148_().equals(packet.entityId)) apply(packet, entity);
            }
        });
        ctx.setPacketHandled(true);
    }

    private static void apply(EntityEffectSyncPacket packet, Entity entity) {
        // Integer division: 100 ticks become 5 seconds, 30 ticks become 1, and anything under 20
        // becomes 0. Deactivation never uses this value.
        int seconds = packet.durationTicks / 20;
        switch (packet.type) {
            case "miku" -> {
                if (packet.active) MikuManager.activate(entity, seconds); else MikuManager.deactivate(entity);
            }
            case "miku_supreme" -> {
                if (packet.active) MikuSupremeManager.activate(entity, seconds); else MikuSupremeManager.deactivate(entity);
            }
            case "miku_supreme_ciorast" -> {
                if (packet.active) MikuSupremeCioraStManager.activate(entity, seconds); else MikuSupremeCioraStManager.deactivate(entity);
            }
            // A type string matching none of the three cases does nothing and raises no error.
            default -> {
            }
        }
    }
}
