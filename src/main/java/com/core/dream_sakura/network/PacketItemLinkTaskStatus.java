/*
 * Reports one item-link task, keyed by a long id, to the client. The packet carries the task's
 * state, the action and destination it uses, a duration in ticks and per-entity source and target
 * positions. encode and decode share one field order, and the two private position helpers keep
 * each position's three-double layout symmetric. handle passes the whole decoded record to
 * ItemClusterLabelRenderer.updateTask through the work queue.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.render.ItemClusterLabelRenderer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.NetworkEvent;

public record PacketItemLinkTaskStatus(
        long taskId,
        State state,
        PacketItemLinkAction.Action action,
        PacketItemLinkAction.Destination destination,
        int durationTicks,
        List<Entry> entries
) {

    private static final int MAX_ENTRIES = 192;

    public static void encode(PacketItemLinkTaskStatus packet, FriendlyByteBuf buffer) {
        buffer.writeLong(packet.taskId);
        buffer.m_130068_(packet.state);
        buffer.m_130068_(packet.action);
        buffer.m_130068_(packet.destination);
        // Negative durations are written as 0; the upper bound of 600 is applied only when
        // decoding.
        buffer.m_130130_(Math.max(0, packet.durationTicks));
        int size = Math.min(MAX_ENTRIES, packet.entries.size());
        buffer.m_130130_(size);
        for (int i = 0; i < size; i++) {
            Entry entry = packet.entries.get(i);
            buffer.m_130130_(entry.entityId);
            writeVec3(buffer, entry.source);
            writeVec3(buffer, entry.target);
        }
    }

    public static PacketItemLinkTaskStatus decode(FriendlyByteBuf buffer) {
        long taskId = buffer.readLong();
        State state = buffer.m_130066_(State.class);
        PacketItemLinkAction.Action action = buffer.m_130066_(PacketItemLinkAction.Action.class);
        PacketItemLinkAction.Destination destination = buffer.m_130066_(PacketItemLinkAction.Destination.class);
        // For example, 900 decodes to 600, so the client never sees a duration above that.
        int durationTicks = Math.max(0, Math.min(buffer.m_130242_(), 600));
        // A count above 192 reads only 192 entries; the remaining bytes are left unread.
        int announced = Math.max(0, Math.min(buffer.m_130242_(), MAX_ENTRIES));
        List<Entry> entries = new ArrayList<>(announced);
        for (int i = 0; i < announced; i++) {
            // Java evaluates constructor arguments left to right, so the id is read first, then
            // the source and then the target, which matches encode.
            entries.add(new Entry(buffer.m_130242_(), readVec3(buffer), readVec3(buffer)));
        }
        return new PacketItemLinkTaskStatus(taskId, state, action, destination, durationTicks, List.copyOf(entries));
    }

    public static void handle(PacketItemLinkTaskStatus packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ctx.enqueueWork(() -> ItemClusterLabelRenderer.updateTask(packet));
        ctx.setPacketHandled(true);
    }

    /**
     * Must stay the exact mirror of readVec3, or every field after the first position would be
     * misread.
     */
    private static void writeVec3(FriendlyByteBuf buffer, Vec3 value) {
        buffer.writeDouble(value.f_82479_);
        buffer.writeDouble(value.f_82480_);
        buffer.writeDouble(value.f_82481_);
    }

    private static Vec3 readVec3(FriendlyByteBuf buffer) {
        return new Vec3(buffer.readDouble(), buffer.readDouble(), buffer.readDouble());
    }

    public enum State {
        STARTED,
        COMPLETED,
        FAILED
    }

    public record Entry(int entityId, Vec3 source, Vec3 target) {
    }
}
