/*
 * Carries the server's region editor state to one client: the active flag, editor mode, region key
 * and dimension, shape settings, optional anchor and origin positions, and the list of region
 * shapes. The three static helpers build a packet from a stored region, from a region application,
 * or as a closed state, and each passes it to PacketHandler for a single player. encode and decode
 * must walk the fields in the same order, with a presence boolean before each optional position
 * and a count before the shapes. handle queues the work and passes the decoded packet to
 * RegionEditorClient.receive only on the client side.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.region.RegionEditorClient;
import com.core.dream_sakura.region.ProtectedRegion;
import com.core.dream_sakura.region.RegionApplication;
import com.core.dream_sakura.region.RegionAreaMode;
import com.core.dream_sakura.region.RegionEditorMode;
import com.core.dream_sakura.region.RegionShape;
import com.core.dream_sakura.region.ShapeType;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record RegionEditorSyncPacket(
        boolean active,
        RegionEditorMode editorMode,
        String regionKey,
        String dimension,
        ShapeType type,
        RegionAreaMode areaMode,
        double radius,
        double height,
        @Nullable BlockPos anchor,
        @Nullable BlockPos origin,
        List<RegionShape> shapes) {

    public static void send(ServerPlayer player, boolean active, ProtectedRegion region, ShapeType type,
                            RegionAreaMode areaMode, double radius, double height, @Nullable BlockPos anchor) {
        // The standard send always uses STANDARD editor mode and sends the region's own shape list
        // and origin.
        PacketHandler.sendToPlayer(new RegionEditorSyncPacket(active, RegionEditorMode.STANDARD,
                region.key(), region.dimension().toString(), type, areaMode, radius, height, anchor,
                region.origin(), region.shapes()), player);
    }

    public static void sendApplication(ServerPlayer player, boolean active, RegionApplication application,
                                       RegionEditorMode editorMode, @Nullable BlockPos anchor) {
        // An application without a proposed boundary sends an empty list rather than null. With a
        // boundary, exactly one shape is sent.
        List<RegionShape> shapes = application.proposedBoundary() == null ? List.of() : List.of(application.proposedBoundary());
        // Shape type is fixed to BOX and radius and height to 1.0. The area mode is derived from
        // the application's mode through RegionAreaMode.fromRegionMode.
        PacketHandler.sendToPlayer(new RegionEditorSyncPacket(active, editorMode, application.key(),
                application.dimension().toString(), ShapeType.BOX, RegionAreaMode.fromRegionMode(application.mode()),
                1.0D, 1.0D, anchor, application.origin(), shapes), player);
    }

    public static void sendClosed(ServerPlayer player) {
        // The closed state has active false, an empty key and dimension, both positions null and
        // no shapes. BOX, CLAIM, 5.0 and 8.0 only fill fields the record requires.
        PacketHandler.sendToPlayer(new RegionEditorSyncPacket(false, RegionEditorMode.STANDARD, "", "",
                ShapeType.BOX, RegionAreaMode.CLAIM, 5.0D, 8.0D, null, null, List.of()), player);
    }

    public static void encode(RegionEditorSyncPacket packet, FriendlyByteBuf buffer) {
        buffer.writeBoolean(packet.active);
        buffer.m_130068_(packet.editorMode);
        // The limits 48 and 128 must stay equal to the ones decode passes, or strings accepted
        // here can fail to read on the client.
        buffer.m_130072_(packet.regionKey, 48);
        buffer.m_130072_(packet.dimension, 128);
        buffer.m_130068_(packet.type);
        buffer.m_130068_(packet.areaMode);
        buffer.writeDouble(packet.radius);
        buffer.writeDouble(packet.height);
        // A boolean precedes each nullable position so decode knows whether a position follows.
        buffer.writeBoolean(packet.anchor != null);
        if (packet.anchor != null) buffer.m_130064_(packet.anchor);
        buffer.writeBoolean(packet.origin != null);
        if (packet.origin != null) buffer.m_130064_(packet.origin);
        // The count is written before the shapes. decode rejects any count above 2048, so a region
        // with more shapes cannot be received.
        buffer.m_130130_(packet.shapes.size());
        for (RegionShape shape : packet.shapes) buffer.m_130079_(shape.save());
    }

    public static RegionEditorSyncPacket decode(FriendlyByteBuf buffer) {
        boolean active = buffer.readBoolean();
        RegionEditorMode editorMode = buffer.m_130066_(RegionEditorMode.class);
        String regionKey = buffer.m_130136_(48);
        String dimension = buffer.m_130136_(128);
        ShapeType type = buffer.m_130066_(ShapeType.class);
        RegionAreaMode areaMode = buffer.m_130066_(RegionAreaMode.class);
        double radius = buffer.readDouble();
        double height = buffer.readDouble();
        BlockPos anchor = buffer.readBoolean() ? buffer.m_130135_() : null;
        BlockPos origin = buffer.readBoolean() ? buffer.m_130135_() : null;
        int count = buffer.m_130242_();
        // The bound is checked before the list is sized. For example, a count of 3000 or -1 throws
        // before any shape is read.
        if (count < 0 || count > 2048) throw new IllegalArgumentException("Invalid shape count");
        List<RegionShape> shapes = new ArrayList<>(count);
        for (int index = 0; index < count; index++) {
            CompoundTag data = buffer.m_130260_();
            // A null tag throws instead of reaching RegionShape.load.
            if (data == null) throw new IllegalArgumentException("Missing shape data");
            shapes.add(RegionShape.load(data));
        }
        // List.copyOf gives the record an unmodifiable shape list.
        return new RegionEditorSyncPacket(active, editorMode, regionKey, dimension, type, areaMode,
                radius, height, anchor, origin, List.copyOf(shapes));
    }

    public static void handle(RegionEditorSyncPacket packet, Supplier<NetworkEvent.Context> context) {
        // enqueueWork defers the call to the main thread. DistExecutor runs it only on the client
        // dist, and the nested supplier keeps RegionEditorClient from being loaded on a server.
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> RegionEditorClient.receive(packet)));
        // The packet is marked handled at once, before the queued work has run.
        context.get().setPacketHandled(true);
    }
}
