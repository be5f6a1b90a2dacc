/*
 * Builds a per-player snapshot of regions, identity groups, applications, access tokens and online
 * players as one NBT tag. It sends that tag to the client, where it feeds the boundary renderer
 * and the admin screen. send filters most lists through RegionService permission checks for the
 * viewer, so two players can get different snapshots of the same saved data. Snapshots are pushed
 * on login and on dimension change by the event subscribers, and broadcast resends one to every
 * online player. The openScreen flag travels with the tag to the admin screen.
 */
package com.core.dream_sakura.network;

import com.core.dream_sakura.client.region.RegionAdminScreen;
import com.core.dream_sakura.client.region.RegionBoundaryRenderer;
import com.core.dream_sakura.region.AccessToken;
import com.core.dream_sakura.region.IdentityGroup;
import com.core.dream_sakura.region.ProtectedRegion;
import com.core.dream_sakura.region.RegionApplication;
import com.core.dream_sakura.region.RegionAreaMode;
import com.core.dream_sakura.region.RegionSavedData;
import com.core.dream_sakura.region.RegionService;
import com.core.dream_sakura.region.RegionShape;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.NetworkEvent;

@Mod.EventBusSubscriber(modid = "dream_sakura")
public record RegionAdminSyncPacket(boolean openScreen, CompoundTag data) {
    /**
     * Plain resync with no notice, so neither Notice nor NoticeError is written.
     */
    public static void send(ServerPlayer player, boolean openScreen) {
        send(player, openScreen, null, false);
    }

    /**
     * Notice and NoticeError are added only when a notice is given, and the notice is stored as
     * text serialised by Component.Serializer.
     */
    public static void send(ServerPlayer player, boolean openScreen, @Nullable Component notice, boolean noticeError) {
        RegionSavedData data = RegionSavedData.get(player.m_20194_());
        CompoundTag root = new CompoundTag();
        root.m_128362_("Viewer", player.m_20148_());
        root.m_128379_("ServerAdministrator", RegionService.isServerAdministrator(player));
        if (notice != null) {
            root.m_128359_("Notice", Component.Serializer.m_130703_(notice));
            root.m_128379_("NoticeError", noticeError);
        }

        // The first pass over regions collects which regions the viewer may see and which groups
        // own them. The group pass reads visibleGroupIds and fills manageableGroups, which later
        // decides token visibility. These passes therefore have to run in this order.
        Set<UUID> manageableGroups = new HashSet<>();
        Set<UUID> visibleRegionIds = new HashSet<>();
        Set<UUID> visibleGroupIds = new HashSet<>();
        for (ProtectedRegion region : data.regions()) {
            if (!RegionService.canView(player, region)) {
                continue;
            }
            visibleRegionIds.add(region.id());
            visibleGroupIds.add(region.groupId());
        }

        ListTag groups = new ListTag();
        for (IdentityGroup group : data.groups()) {
            boolean canManage = RegionService.canManage(player, group);
            // A group is listed if the viewer can view it directly or if it owns at least one
            // visible region. For example, a player who can see one region of an otherwise hidden
            // group still gets that group's title and managers. canManage is computed before this
            // filter but is recorded only for groups that pass it.
            if (!RegionService.canView(player, group) && !visibleGroupIds.contains(group.id())) {
                continue;
            }
            if (canManage) {
                manageableGroups.add(group.id());
            }
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Id", group.id());
            entry.m_128359_("Key", group.key());
            entry.m_128359_("Title", Component.Serializer.m_130703_(group.displayName()));
            entry.m_128359_("RawTitle", group.title());
            entry.m_128359_("Color", group.color());
            entry.m_128362_("Owner", group.owner());
            entry.m_128359_("OwnerName", playerName(player, group.owner()));
            entry.m_128379_("CanManage", canManage);
            entry.m_128379_("ServerManaged", group.serverManaged());
            ListTag managers = new ListTag();
            for (UUID manager : group.managers()) {
                CompoundTag managerTag = new CompoundTag();
                managerTag.m_128362_("Player", manager);
                managerTag.m_128359_("Name", playerName(player, manager));
                managers.add(managerTag);
            }
            entry.m_128365_("Managers", managers);
            groups.add(entry);
        }
        root.m_128365_("Groups", groups);

        // Only regions collected in the first pass are written, in the order of data.regions().
        // BoundaryShape and Origin are left out when null, so readers must treat them as optional.
        ListTag regions = new ListTag();
        for (ProtectedRegion region : data.regions()) {
            if (!visibleRegionIds.contains(region.id())) {
                continue;
            }
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Id", region.id());
            entry.m_128359_("Key", region.key());
            entry.m_128362_("Group", region.groupId());
            entry.m_128359_("Dimension", region.dimension().toString());
            entry.m_128359_("Mode", region.mode().name());
            entry.m_128405_("Priority", region.priority());
            entry.m_128379_("Locked", region.locked());
            entry.m_128379_("Automation", region.allowAutomation());
            entry.m_128359_("ControlMode", region.controlMode().name());
            entry.m_128379_("CanManage", RegionService.canManage(player, region));
            entry.m_128379_("CanReclaim", RegionService.canReclaim(player, region));
            if (region.boundaryShapeId() != null) {
                entry.m_128362_("BoundaryShape", region.boundaryShapeId());
            }
            if (region.origin() != null) {
                entry.m_128356_("Origin", region.origin().m_121878_());
            }
            entry.m_128356_("ClaimBehaviors", region.behaviorMask(RegionAreaMode.CLAIM));
            entry.m_128356_("PublicBehaviors", region.behaviorMask(RegionAreaMode.PUBLIC));
            entry.m_128356_("SnapshotAt", region.snapshotAt());
            entry.m_128405_("SnapshotBlocks", region.snapshotBlocks());
            entry.m_128379_("SnapshotFull", region.snapshotFull());
            ListTag shapes = new ListTag();
            for (RegionShape shape : region.shapes()) {
                shapes.add(shape.save());
            }
            entry.m_128365_("Shapes", shapes);
            regions.add(entry);
        }
        root.m_128365_("Regions", regions);

        ListTag applications = new ListTag();
        boolean serverAdministrator = RegionService.isServerAdministrator(player);
        for (RegionApplication application : data.applications()) {
            boolean own = application.applicantId().equals(player.m_20148_());
            // A server administrator sees pending applications plus all of their own, whatever the
            // status. Anyone else sees only their own. A non-admin's view of another player's
            // pending application passes this outer test but fails the inner one.
            if (!serverAdministrator || application.isPending() || own) {
                if (serverAdministrator || own) {
                    CompoundTag entry = application.save();
                    // CanReview needs admin rights and a pending application, and CanEdit needs
                    // ownership and a draft. CanCancel needs only ownership, whatever the status.
                    entry.m_128379_("CanReview", serverAdministrator && application.isPending());
                    entry.m_128379_("CanEdit", own && application.isDraft());
                    entry.m_128379_("CanCancel", own);
                    if (application.targetRegionId() != null) {
                        ProtectedRegion target = data.region(application.targetRegionId());
                        if (target != null && target.boundary() != null) {
                            entry.m_128365_("CurrentBoundary", target.boundary().save());
                            RegionShape proposal = application.proposedBoundary();
                            if (proposal != null) {
                                // Counts the target's shapes, apart from its boundary shape, that
                                // are not fully inside the proposed boundary. With a boundary
                                // shape and three others, one of which sticks out, the count is 1.
                                // The count is written only when the target has a boundary and the
                                // application proposes one.
                                int affected = 0;
                                for (RegionShape shape : target.shapes()) {
                                    if ((target.boundaryShapeId() == null || !target.boundaryShapeId().equals(shape.id()))
                                            && !shape.isFullyInside(proposal)) {
                                        affected++;
                                    }
                                }
                                entry.m_128405_("AffectedShapes", affected);
                            }
                        }
                    }
                    applications.add(entry);
                }
            }
        }
        root.m_128365_("Applications", applications);

        // Unlike Regions, this list includes every region with no canView filter and carries only
        // geometry and owner details. The group fields are written only when the region's group is
        // found.
        ListTag boundaryRegions = new ListTag();
        for (ProtectedRegion region : data.regions()) {
            IdentityGroup group = data.group(region.groupId());
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Id", region.id());
            entry.m_128359_("Key", region.key());
            entry.m_128359_("Dimension", region.dimension().toString());
            entry.m_128359_("Mode", region.mode().name());
            entry.m_128405_("Priority", region.priority());
            if (group != null) {
                entry.m_128362_("Group", group.id());
                entry.m_128359_("GroupKey", group.key());
                entry.m_128359_("GroupTitle", Component.Serializer.m_130703_(group.displayName()));
                entry.m_128359_("OwnerName", playerName(player, group.owner()));
                entry.m_128362_("Owner", group.owner());
            }
            ListTag shapes = new ListTag();
            for (RegionShape shape : region.shapes()) {
                shapes.add(shape.save());
            }
            entry.m_128365_("Shapes", shapes);
            boundaryRegions.add(entry);
        }
        root.m_128365_("BoundaryRegions", boundaryRegions);

        // A token is sent only while it is active at the current wall-clock time. It must also
        // belong to a group the viewer manages or, failing that, name a region the viewer can
        // manage.
        long now = System.currentTimeMillis();
        ListTag tokens = new ListTag();
        for (AccessToken token : data.tokens()) {
            if (!token.isActive(now)) {
                continue;
            }
            boolean visible = manageableGroups.contains(token.groupId());
            if (!visible && token.regionId() != null) {
                ProtectedRegion tokenRegion = data.region(token.regionId());
                visible = tokenRegion != null && RegionService.canManage(player, tokenRegion);
            }
            if (visible) {
                CompoundTag entry = token.save();
                entry.m_128359_("PlayerName", playerName(player, token.playerId()));
                tokens.add(entry);
            }
        }
        root.m_128365_("Tokens", tokens);

        // Every online player is listed by id and profile name, with no permission filter.
        ListTag onlinePlayers = new ListTag();
        for (ServerPlayer online : player.m_20194_().m_6846_().m_11314_()) {
            CompoundTag entry = new CompoundTag();
            entry.m_128362_("Id", online.m_20148_());
            entry.m_128359_("Name", online.m_36316_().getName());
            onlinePlayers.add(entry);
        }
        root.m_128365_("OnlinePlayers", onlinePlayers);

        PacketHandler.sendToPlayer(new RegionAdminSyncPacket(openScreen, root), player);
    }

    /**
     * Each online player gets their own filtered snapshot, and no screen is opened.
     */
    public static void broadcast(MinecraftServer server) {
        for (ServerPlayer player : server.m_6846_().m_11314_()) {
            send(player, false);
        }
    }

    /**
     * Looks the id up among online players and falls back to the UUID string when that player is
     * offline, so offline owners and managers show as raw ids.
     */
    private static String playerName(ServerPlayer viewer, UUID playerId) {
        ServerPlayer online = viewer.m_20194_().m_6846_().m_11259_(playerId);
        return online == null ? playerId.toString() : online.m_36316_().getName();
    }

    public static void encode(RegionAdminSyncPacket packet, FriendlyByteBuf buffer) {
        // The flag is written before the tag, and decode reads them in the same order. On read, a
        // null tag becomes an empty one so client code can read keys without null checks.
        buffer.writeBoolean(packet.openScreen);
        buffer.m_130079_(packet.data);
    }

    public static RegionAdminSyncPacket decode(FriendlyByteBuf buffer) {
        boolean openScreen = buffer.readBoolean();
        CompoundTag data = buffer.m_130260_();
        return new RegionAdminSyncPacket(openScreen, data == null ? new CompoundTag() : data);
    }

    public static void handle(RegionAdminSyncPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> {
                    // The boundary renderer gets the tag before the admin screen gets the whole
                    // packet, and both calls happen on the client main thread.
                    RegionBoundaryRenderer.receive(packet.data);
                    RegionAdminScreen.receive(packet);
                }));
        context.get().setPacketHandled(true);
    }

    @SubscribeEvent
    public static void onPlayerLoggedIn(PlayerEvent.PlayerLoggedInEvent event) {
        // On login the player gets a snapshot with the screen closed. Administrators also get a
        // toast with the count of pending applications, but only when that count is above zero.
        if (event.getEntity() instanceof ServerPlayer player) {
            send(player, false);
            if (RegionService.isServerAdministrator(player)) {
                int pending = (int) RegionSavedData.get(player.m_20194_()).applications().stream()
                        .filter(RegionApplication::isPending)
                        .count();
                if (pending > 0) {
                    RegionApplicationNoticePacket.send(player, RegionApplicationNoticePacket.Kind.NEW_REQUEST,
                            Component.m_237115_("gui.dream_region.request.toast.title"),
                            Component.m_237110_("gui.dream_region.request.toast.pending", pending));
                }
            }
        }
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // A dimension change resends the snapshot without opening the screen.
        if (event.getEntity() instanceof ServerPlayer player) {
            send(player, false);
        }
    }
}
