/*
 * Carries a region administration request from a client to the server as an action plus an NBT tag
 * of parameters. decode replaces a missing tag with an empty one. handle runs on the server main
 * thread and passes the sending player, the action and the tag to RegionAdminService.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.region.RegionAdminService;

import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record RegionAdminActionPacket(Action action, CompoundTag data) {
    /**
     * The action travels as its position in this list, so client and server need the same constant
     * order.
     */
    public enum Action {
        REFRESH,
        CREATE_GROUP,
        SUBMIT_GROUP_APPLICATION,
        UPDATE_GROUP,
        DELETE_GROUP,
        ADD_MANAGER,
        REMOVE_MANAGER,
        ISSUE_TOKEN,
        REVOKE_TOKEN,
        CREATE_REGION,
        UPDATE_REGION,
        DELETE_REGION,
        START_EDITOR,
        START_BOUNDARY_APPLICATION,
        START_APPLICATION_EDITOR,
        PREVIEW_APPLICATION,
        REMOVE_LAST_SHAPE,
        REMOVE_SHAPE,
        UPDATE_SHAPE_MODE,
        UPDATE_SHAPE_NAME,
        SNAPSHOT_BLOCKS,
        SNAPSHOT_FULL,
        RESTORE,
        SUBMIT_APPLICATION,
        CANCEL_APPLICATION,
        APPROVE_APPLICATION_FULL,
        APPROVE_APPLICATION_MANAGED,
        REJECT_APPLICATION,
        RECLAIM_REGION,
        UPDATE_BEHAVIOR_RULE
    }

    /**
     * Used for actions that take no parameters, such as REFRESH, so the handler still gets an
     * empty tag rather than null.
     */
    public RegionAdminActionPacket(Action action) {
        this(action, new CompoundTag());
    }

    public static void encode(RegionAdminActionPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.action);
        buffer.m_130079_(packet.data);
    }

    public static RegionAdminActionPacket decode(FriendlyByteBuf buffer) {
        Action action = buffer.m_130066_(Action.class);
        CompoundTag data = buffer.m_130260_();
        return new RegionAdminActionPacket(action, data == null ? new CompoundTag() : data);
    }

    public static void handle(RegionAdminActionPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer sender = context.get().getSender();
            // Packets with no sending player are dropped.
            if (sender != null) {
                RegionAdminService.handle(sender, packet.action, packet.data);
            }
        });
        context.get().setPacketHandled(true);
    }
}
