/*
 * Carries a region shape editor request from client to server: an action plus the shape type, area
 * mode, target block and two dimensions. The static factories fill the fields an action does not
 * use with fixed values, so every action sends a complete packet. handle passes the whole packet
 * to RegionEditorService on the server main thread for the sending player and drops it when there
 * is no sender.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.region.RegionAreaMode;
import com.core.dream_sakura.region.RegionEditorService;
import com.core.dream_sakura.region.ShapeType;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record RegionEditorActionPacket(
        Action action,
        ShapeType type,
        RegionAreaMode areaMode,
        BlockPos target,
        double radius,
        double height) {
    /**
     * Sent by position in this list, so client and server need the same constant order.
     */
    public enum Action { PLACE, REMOVE, UPDATE, UNDO, SUBMIT, STOP }

    public static RegionEditorActionPacket place(ShapeType type, RegionAreaMode areaMode, BlockPos target,
            double radius, double height) {
        return new RegionEditorActionPacket(Action.PLACE, type, areaMode, target, radius, height);
    }

    public static RegionEditorActionPacket remove(ShapeType type, RegionAreaMode areaMode, BlockPos target) {
        // Remove carries no dimensions of its own, so radius and height are sent as 1.
        return new RegionEditorActionPacket(Action.REMOVE, type, areaMode, target, 1D, 1D);
    }

    public static RegionEditorActionPacket update(ShapeType type, RegionAreaMode areaMode,
            double radius, double height) {
        return new RegionEditorActionPacket(Action.UPDATE, type, areaMode, BlockPos.f_121853_, radius, height);
    }

    public static RegionEditorActionPacket simple(Action action) {
        // Used for actions that need no shape data. It fixes the type at BOX, the mode at CLAIM,
        // the target at BlockPos.f_121853_ and both dimensions at 1.
        return new RegionEditorActionPacket(action, ShapeType.BOX, RegionAreaMode.CLAIM, BlockPos.f_121853_, 1D, 1D);
    }

    /**
     * The write order here must match decode field for field: three enums, then the target
     * position, then radius and height as doubles.
     */
    public static void encode(RegionEditorActionPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130068_(packet.action);
        buffer.m_130068_(packet.type);
        buffer.m_130068_(packet.areaMode);
        buffer.m_130064_(packet.target);
        buffer.writeDouble(packet.radius);
        buffer.writeDouble(packet.height);
    }

    public static RegionEditorActionPacket decode(FriendlyByteBuf buffer) {
        return new RegionEditorActionPacket(buffer.m_130066_(Action.class), buffer.m_130066_(ShapeType.class),
                buffer.m_130066_(RegionAreaMode.class), buffer.m_130135_(),
                buffer.readDouble(), buffer.readDouble());
    }

    public static void handle(RegionEditorActionPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> {
            ServerPlayer sender = context.get().getSender();
            if (sender != null) {
                RegionEditorService.handle(sender, packet);
            }
        });
        context.get().setPacketHandled(true);
    }
}
