/*
 * Carries a client's item-link request to the server: an action, a destination and up to 192
 * entity ids. encode writes the action, the destination, a count clamped to 192 and then that many
 * ids. decode reads them back in the same order and returns an unmodifiable id list. handle queues
 * ItemLinkServerLogic.handle on the context's work queue, but only when the packet has a sending
 * player; either way it marks the packet handled.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.itemlink.ItemLinkServerLogic;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record PacketItemLinkAction(Action action, Destination destination, List<Integer> entityIds) {

    /**
     * Shared cap for both sides; decode accepts an announced count of up to twice this value.
     */
    private static final int MAX_IDS = 192;

    public static void encode(PacketItemLinkAction packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.action);
        buffer.m_130068_(packet.destination);
        // Ids past the cap are dropped without error, e.g. 200 ids send a count of 192 followed by
        // ids 0 to 191.
        int size = Math.min(MAX_IDS, packet.entityIds.size());
        buffer.m_130130_(size);
        for (int i = 0; i < size; i++) {
            buffer.m_130130_(packet.entityIds.get(i));
        }
    }

    public static PacketItemLinkAction decode(FriendlyByteBuf buffer) {
        Action action = buffer.m_130066_(Action.class);
        Destination destination = buffer.m_130066_(Destination.class);
        // Reads up to twice the limit so surplus ids are consumed, but only the first MAX_IDS are kept.
        int announced = Math.max(0, Math.min(buffer.m_130242_(), MAX_IDS * 2));
        List<Integer> ids = new ArrayList<>(Math.min(announced, MAX_IDS));
        for (int i = 0; i < announced; i++) {
            int value = buffer.m_130242_();
            if (i < MAX_IDS) {
                ids.add(value);
            }
        }
        return new PacketItemLinkAction(action, destination, List.copyOf(ids));
    }

    public static void handle(PacketItemLinkAction packet, Supplier<NetworkEvent.Context> context) {
        NetworkEvent.Context ctx = context.get();
        ServerPlayer player = ctx.getSender();
        // With no sender there is no player to act for, so the request is dropped but still marked
        // handled.
        if (player != null) {
            ctx.enqueueWork(() -> ItemLinkServerLogic.handle(player, packet));
        }
        ctx.setPacketHandled(true);
    }

    public enum Action {
        COLLECT_SELECTED,
        COLLECT_ALL,
        FORMAT_SELECTED,
        FORMAT_ALL;

        /**
         * Lets callers tell the two formatting actions apart from the two collecting ones without
         * listing the constants.
         */
        public boolean formats() {
            return this == FORMAT_SELECTED || this == FORMAT_ALL;
        }
    }

    public enum Destination {
        AUTO,
        PLAYER_INVENTORY,
        CARRIED_CONTAINER,
        NEARBY_CONTAINER,
        ANY_NETWORK,
        AE2,
        REFINED_STORAGE,
        PROJECTE,
        TOMS_STORAGE,
        BEYOND_DIMENSIONS
    }
}
