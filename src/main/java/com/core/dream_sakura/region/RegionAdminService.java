/*
 * Runs the actions the region screen sends. handle answers REFRESH directly and passes every other
 * action to perform. perform looks up groups, regions, shapes and applications from the action tag
 * through small helpers that throw on a missing key, an unknown id or missing rights. Any
 * IllegalArgumentException or IllegalStateException becomes an error notice for the sender.
 * Applications move from draft (the editor cases), to pending (submitDraft), to approved or
 * rejected. snapshot and restore keep a copy of a region's blocks, one file per region.
 */
package com.core.dream_sakura.region;

import com.core.dream_sakura.network.RegionAdminActionPacket;
import com.core.dream_sakura.network.RegionAdminSyncPacket;
import com.core.dream_sakura.network.RegionApplicationNoticePacket;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraft.world.phys.AABB;

/**
 * Server side of the region screen. Each action checks rights through RegionService, changes
 * RegionSavedData and answers the sender with a sync carrying a notice, or the error text when it
 * fails. The action tag holds UUIDs Group, Region, Shape, Token, Application and Player; strings
 * Key, Title, Color, Mode (RegionMode), Role, Type (ShapeType), AreaMode, Behavior, Name; int
 * Priority; long Minutes (token lifetime, 0 never expires); booleans Locked, Automation, Allowed.
 */
public final class RegionAdminService {
    // A snapshot walks the bounding box of the region's shapes, so its volume is capped.
    private static final long MAX_SNAPSHOT_VOLUME = 1L << 22;

    private RegionAdminService() {
    }

    /**
     * REFRESH opens the screen. A success only refreshes an open screen; an error opens it, so the
     * notice is seen even when the client closed the screen to start an editor.
     */
    public static void handle(ServerPlayer player, RegionAdminActionPacket.Action action, CompoundTag data) {
        // REFRESH changes nothing, so it skips perform and sends no notice to anyone.
        if (action == RegionAdminActionPacket.Action.REFRESH) {
            RegionAdminSyncPacket.send(player, true);
            return;
        }
        try {
            // Only IllegalArgumentException and IllegalStateException are caught and shown. Any
            // other exception leaves this method uncaught.
            perform(player, action, data);
        } catch (IllegalArgumentException | IllegalStateException exception) {
            String message = exception.getMessage();
            // A null or blank message falls back to the exception's simple class name, so the
            // error notice never shows empty text.
            RegionAdminSyncPacket.send(player, true, Component.m_237110_("gui.dream_region.notice.error",
                    message == null || message.isBlank() ? exception.getClass().getSimpleName() : message), true);
            return;
        }
        // The success notice key is built from the action name, so CREATE_GROUP gives
        // gui.dream_region.notice.create_group.
        RegionAdminSyncPacket.send(player, false,
                Component.m_237115_("gui.dream_region.notice." + action.name().toLowerCase(Locale.ROOT)), false);
        // Other players' lists and boundary views change too.
        for (ServerPlayer other : player.m_20194_().m_6846_().m_11314_()) {
            // The sender is skipped because it already received its own sync with the notice.
            if (other != player) RegionAdminSyncPacket.send(other, false);
        }
    }

    private static void perform(ServerPlayer player, RegionAdminActionPacket.Action action, CompoundTag data) {
        MinecraftServer server = player.m_20194_();
        // Every case works on this one saved data instance. Cases that change an object in place
        // call saved.changed themselves.
        RegionSavedData saved = RegionSavedData.get(server);
        UUID playerId = player.m_20148_();
        switch (action) {
            case CREATE_GROUP -> {
                requireAdministrator(player);
                // Only a server administrator creates a group directly. The sender becomes its
                // owner, and Color may be absent.
                saved.addGroup(new IdentityGroup(UUID.randomUUID(), required(data, "Key"), required(data, "Title"),
                        optional(data, "Color"), playerId));
            }
            case SUBMIT_GROUP_APPLICATION -> {
                // Any player may ask for a group. The request is stored and every online
                // administrator gets a toast.
                RegionApplication application = RegionApplication.groupRequest(UUID.randomUUID(), playerId,
                        player.m_36316_().getName(), required(data, "Key"), dimension(player),
                        optional(data, "Title"), optional(data, "Color"), System.currentTimeMillis());
                saved.addApplication(application);
                notifyAdministrators(server, application);
            }
            case UPDATE_GROUP -> {
                IdentityGroup group = managedGroup(player, saved, data);
                String title = optional(data, "Title");
                String color = optional(data, "Color");
                // A missing Title or Color keeps the current value, so the client can send only
                // the field that changed.
                group.setTitle(title == null ? group.title() : title, color == null ? group.color() : color);
                saved.changed();
            }
            case DELETE_GROUP -> {
                IdentityGroup group = group(saved, data);
                // Deleting needs owns, not just canManage, so a manager who is not the owner is
                // refused.
                if (!owns(player, group)) throw denied();
                // A false result from removeGroup is reported as the group still having regions.
                if (!saved.removeGroup(group.id())) throw new IllegalStateException("The identity group still has regions");
            }
            case ADD_MANAGER -> {
                // The Player key is required. Without it uuid throws before the manager list is
                // touched.
                managedGroup(player, saved, data).addManager(uuid(data, "Player"));
                saved.changed();
            }
            case REMOVE_MANAGER -> {
                managedGroup(player, saved, data).removeManager(uuid(data, "Player"));
                saved.changed();
            }
            case ISSUE_TOKEN -> issueToken(player, saved, data);
            case REVOKE_TOKEN -> {
                // The token must exist. Whoever manages its group may revoke it, and so may
                // whoever manages its region when it is a region token.
                AccessToken token = known(saved.token(uuid(data, "Token")), "access token");
                IdentityGroup group = saved.group(token.groupId());
                ProtectedRegion region = token.regionId() == null ? null : saved.region(token.regionId());
                if ((group == null || !RegionService.canManage(player, group))
                        && (region == null || !RegionService.canManage(player, region))) {
                    throw denied();
                }
                // Revoking goes by the token's scope (group, player, region) rather than its id.
                // issueToken uses the same call to clear an earlier grant.
                saved.revokeTokens(token.groupId(), token.playerId(), token.regionId());
            }
            case CREATE_REGION -> {
                requireAdministrator(player);
                // Besides being an administrator, the sender must manage the group the new region
                // joins.
                IdentityGroup group = managedGroup(player, saved, data);
                String mode = optional(data, "Mode");
                // Mode defaults to CLAIM. The new region is SERVER_MANAGED and lies in the
                // sender's current dimension.
                saved.addRegion(new ProtectedRegion(UUID.randomUUID(), required(data, "Key"), group.id(),
                        dimension(player), mode == null ? RegionMode.CLAIM : RegionMode.parse(mode),
                        data.m_128451_("Priority"), RegionControlMode.SERVER_MANAGED));
            }
            case UPDATE_REGION -> {
                ProtectedRegion region = managedRegion(player, saved, data);
                // Each field changes only when its key is present. setMode also moves the boundary
                // shape to the matching area mode.
                if (data.m_128441_("Mode")) region.setMode(RegionMode.parse(data.m_128461_("Mode")));
                if (data.m_128441_("Priority")) region.setPriority(data.m_128451_("Priority"));
                if (data.m_128441_("Locked")) region.setLocked(data.m_128471_("Locked"));
                // Automation flips the AUTOMATION bit of the claim behaviour mask.
                if (data.m_128441_("Automation")) region.setAllowAutomation(data.m_128471_("Automation"));
                saved.changed();
            }
            case DELETE_REGION -> {
                ProtectedRegion region = region(saved, data);
                // Only a sender whose role in the region is at least OWNER may delete it.
                if (!RegionService.roleFor(player, region).atLeast(RegionRole.OWNER)) throw denied();
                try {
                    // The snapshot file goes first. If deleting it fails, an error is raised and
                    // the region is kept.
                    Files.deleteIfExists(snapshotFile(server, region));
                } catch (IOException exception) {
                    throw new IllegalStateException("Could not delete the region snapshot", exception);
                }
                saved.removeRegion(region.id());
            }
            case START_EDITOR -> {
                ProtectedRegion region = region(saved, data);
                String type = optional(data, "Type");
                String areaMode = optional(data, "AreaMode");
                // Type defaults to BOX and AreaMode to the one matching the region's mode. A false
                // answer from start is reported as the sender not managing the region or standing
                // in another dimension.
                if (!RegionEditorService.start(player, region, type == null ? ShapeType.BOX : ShapeType.parse(type),
                        areaMode == null ? RegionAreaMode.fromRegionMode(region.mode()) : RegionAreaMode.parse(areaMode))) {
                    throw new IllegalStateException("You can only edit a region you manage, from its dimension");
                }
            }
            case START_BOUNDARY_APPLICATION -> {
                ProtectedRegion region = managedRegion(player, saved, data);
                // A boundary application starts from the region's origin, so a region without one
                // cannot have one.
                if (region.origin() == null) throw new IllegalStateException("This region has no territory origin");
                // An existing draft by this applicant for this region is reopened instead of
                // creating a second one.
                RegionApplication draft = saved.draftForApplicant(playerId, region.id(), region.key());
                if (draft == null) {
                    IdentityGroup group = saved.group(region.groupId());
                    String title = optional(data, "Title");
                    String color = optional(data, "Color");
                    // Title and Color fall back to the group's current values when the tag leaves
                    // them out.
                    draft = RegionApplication.boundaryDraft(UUID.randomUUID(), playerId, player.m_36316_().getName(),
                            region, title == null ? group.title() : title, color == null ? group.color() : color,
                            region.origin());
                    saved.addApplication(draft);
                }
                openDraft(player, draft);
            }
            case START_APPLICATION_EDITOR -> {
                // Group is optional. When it is given, the sender must manage that group and its
                // id goes into the draft.
                UUID groupId = data.m_128403_("Group") ? managedGroup(player, saved, data).id() : null;
                String mode = optional(data, "Mode");
                // A draft for a new region has no target region id, so it is matched by applicant
                // and key alone.
                RegionApplication draft = saved.draftForApplicant(playerId, null, required(data, "Key").trim());
                if (draft == null) {
                    draft = RegionApplication.initialDraft(UUID.randomUUID(), playerId, player.m_36316_().getName(),
                            required(data, "Key"), dimension(player), mode == null ? RegionMode.CLAIM : RegionMode.parse(mode),
                            optional(data, "Title"), optional(data, "Color"), groupId);
                    saved.addApplication(draft);
                }
                openDraft(player, draft);
            }
            case PREVIEW_APPLICATION -> {
                // A false answer from startPreview is reported as a permission error.
                if (!RegionEditorService.startPreview(player, application(saved, data))) throw denied();
            }
            case REMOVE_LAST_SHAPE -> {
                ProtectedRegion region = managedRegion(player, saved, data);
                // Only a child shape can go this way; the boundary stays even when it is the last
                // shape.
                if (region.removeLastShape() == null) throw new IllegalStateException("There is no shape to remove");
                // Any shape change sets the snapshot time to 0, and restore then refuses the old
                // file.
                shapesChanged(saved, region);
            }
            case REMOVE_SHAPE -> {
                ProtectedRegion region = managedRegion(player, saved, data);
                // An unknown shape id throws through known. The boundary's id throws inside
                // removeShape.
                known(region.removeShape(uuid(data, "Shape")), "shape");
                shapesChanged(saved, region);
            }
            case UPDATE_SHAPE_MODE -> {
                ProtectedRegion region = managedRegion(player, saved, data);
                // A child shape's area mode can change freely. For the boundary, replaceShape
                // throws unless the mode stays the same.
                region.replaceShape(shape(region, data).withAreaMode(RegionAreaMode.parse(required(data, "AreaMode"))));
                saved.changed();
            }
            case UPDATE_SHAPE_NAME -> {
                ProtectedRegion region = managedRegion(player, saved, data);
                region.replaceShape(shape(region, data).withName(data.m_128461_("Name")));
                saved.changed();
            }
            // Both actions share one method; SNAPSHOT_FULL also stores block-entity data.
            case SNAPSHOT_BLOCKS, SNAPSHOT_FULL -> snapshot(server, saved, managedRegion(player, saved, data),
                    action == RegionAdminActionPacket.Action.SNAPSHOT_FULL);
            case RESTORE -> restore(server, managedRegion(player, saved, data));
            // submitDraft accepts only the sender's own draft.
            case SUBMIT_APPLICATION -> submitDraft(player, uuid(data, "Application"));
            case CANCEL_APPLICATION -> {
                RegionApplication application = application(saved, data);
                // Only the applicant may cancel, whether the application is a draft or pending.
                if (!application.applicantId().equals(playerId)) throw denied();
                saved.removeApplication(application.id());
            }
            case APPROVE_APPLICATION_FULL -> approve(player, saved, data, true);
            case APPROVE_APPLICATION_MANAGED -> approve(player, saved, data, false);
            case REJECT_APPLICATION -> {
                // Rejecting needs an administrator and a pending application. The applicant gets a
                // toast only if online.
                RegionApplication application = pendingApplication(player, saved, data);
                saved.removeApplication(application.id());
                notice(server, application.applicantId(), RegionApplicationNoticePacket.Kind.REJECTED, application.key());
            }
            case RECLAIM_REGION -> {
                ProtectedRegion region = region(saved, data);
                // Control returns to the server. The group's owner, if the group still exists and
                // the owner is online, gets a toast.
                if (!RegionService.canReclaim(player, region)) throw denied();
                region.setControlMode(RegionControlMode.SERVER_MANAGED);
                saved.changed();
                IdentityGroup group = saved.group(region.groupId());
                if (group != null) notice(server, group.owner(), RegionApplicationNoticePacket.Kind.RECLAIMED, region.key());
            }
            case UPDATE_BEHAVIOR_RULE -> {
                ProtectedRegion region = managedRegion(player, saved, data);
                // setBehavior throws for IMMUTABLE, whose mask is always 0.
                region.setBehavior(RegionAreaMode.parse(required(data, "AreaMode")),
                        RegionBehavior.parse(required(data, "Behavior")), data.m_128471_("Allowed"));
                saved.changed();
            }
        }
    }

    /**
     * Turns the applicant's draft into a pending request. The limits of RegionSavedData held when
     * the draft was added; the resubmit cooldown is checked here against the applicant's latest
     * pending request.
     */
    public static void submitDraft(ServerPlayer player, UUID applicationId) {
        // This method is also public, so callers outside perform get the same checks and
        // exceptions.
        RegionSavedData saved = RegionSavedData.get(player.m_20194_());
        RegionApplication application = saved.application(applicationId);
        // An application belonging to another player gets the same error as a missing one.
        if (application == null || !application.applicantId().equals(player.m_20148_())) {
            throw new IllegalArgumentException("Unknown application");
        }
        if (!application.isDraft()) throw new IllegalStateException("This application was already submitted");
        long now = System.currentTimeMillis();
        // This is the newest submittedAt among the applicant's pending requests, or 0 when there
        // is none.
        long latest = saved.applications().stream()
                .filter(other -> other.isPending() && other.applicantId().equals(application.applicantId()))
                .mapToLong(RegionApplication::submittedAt)
                .max()
                .orElse(0L);
        // With latest at 0 the cooldown is skipped. Otherwise a pending request submitted less
        // than RESUBMIT_COOLDOWN_MS ago blocks this one.
        if (latest > 0L && now - latest < RegionApplication.RESUBMIT_COOLDOWN_MS) {
            throw new IllegalStateException("Please wait before submitting another application");
        }
        // Validation runs before markPending, so a draft that fails stays a draft.
        RegionBoundaryPolicy.validateApplication(saved, application);
        application.markPending(now);
        saved.changed();
        notifyAdministrators(player.m_20194_(), application);
    }

    private static void issueToken(ServerPlayer player, RegionSavedData saved, CompoundTag data) {
        IdentityGroup group = group(saved, data);
        // Region is optional; without it the token covers the whole group.
        ProtectedRegion region = data.m_128403_("Region") ? region(saved, data) : null;
        RegionRole role = RegionRole.parse(required(data, "Role"));
        // A token never grants more than the issuer holds.
        RegionRole ceiling;
        if (region != null) {
            if (!region.groupId().equals(group.id())) throw new IllegalArgumentException("The region belongs to another identity group");
            if (!RegionService.canManage(player, region)) throw denied();
            // For a region token, the ceiling is the sender's own role in that region.
            ceiling = RegionService.roleFor(player, region);
        } else {
            if (!RegionService.canManage(player, group)) throw denied();
            // For a group token, a sender who passes owns may grant up to OWNER, and any other
            // manager up to ADMIN.
            ceiling = owns(player, group) ? RegionRole.OWNER : RegionRole.ADMIN;
        }
        // For example, a manager who is not the owner asking for OWNER on a group has an ADMIN
        // ceiling, fails atLeast, and gets this error.
        if (!ceiling.atLeast(role)) throw new IllegalStateException("You cannot grant a role above your own");
        UUID target = uuid(data, "Player");
        UUID regionId = region == null ? null : region.id();
        long now = System.currentTimeMillis();
        // Minutes of 30 gives an expiry of now plus 1,800,000 ms. Zero or a negative value stores
        // 0, which never expires.
        long minutes = data.m_128454_("Minutes");
        // A new grant replaces the player's earlier token of the same scope, so a role can also be lowered.
        saved.revokeTokens(group.id(), target, regionId);
        saved.addToken(new AccessToken(UUID.randomUUID(), target, group.id(), regionId, role, player.m_20148_(),
                now, minutes > 0L ? now + minutes * 60_000L : 0L, false));
    }

    /**
     * FULL gives the applicant a PLAYER_OWNED territory (and a group of their own when needed);
     * MANAGED keeps it SERVER_MANAGED. A group request becomes a group.
     */
    private static void approve(ServerPlayer player, RegionSavedData saved, CompoundTag data, boolean full) {
        // Only an administrator may approve, and only a pending application.
        RegionApplication application = pendingApplication(player, saved, data);
        RegionControlMode control = full ? RegionControlMode.PLAYER_OWNED : RegionControlMode.SERVER_MANAGED;
        // Validation runs before any change, so a failing check leaves saved data as it was.
        RegionBoundaryPolicy.validateApplication(saved, application);
        switch (application.kind()) {
            case GROUP_REQUEST -> saved.addGroup(newGroup(application, full));
            case BOUNDARY_CHANGE -> {
                ProtectedRegion region = saved.region(application.targetRegionId());
                // setBoundary drops the old boundary and any child shape not fully inside the new
                // one.
                region.setBoundary(application.proposedBoundary());
                // An existing origin is kept; the application's origin is used only when the
                // region has none.
                if (region.origin() == null) region.setOrigin(application.origin());
                region.setControlMode(control);
                // The old snapshot covered the old area, so it is marked out of date.
                region.setSnapshot(0L, 0, false);
            }
            case INITIAL -> {
                // The key check comes before any group or region is added, so a duplicate key adds
                // nothing.
                if (saved.region(application.key()) != null) throw new IllegalArgumentException("Region key already exists");
                // When no group id was given, or that group no longer exists, a new group is made
                // for the applicant.
                IdentityGroup group = application.identityGroupId() == null ? null : saved.group(application.identityGroupId());
                if (group == null) {
                    group = newGroup(application, full);
                    saved.addGroup(group);
                }
                ProtectedRegion region = new ProtectedRegion(UUID.randomUUID(), application.key(), group.id(),
                        application.dimension(), application.mode(), 0, control);
                // The new region starts at priority 0. Its origin is set from the application
                // before the boundary is applied.
                region.setOrigin(application.origin());
                region.setBoundary(application.proposedBoundary());
                saved.addRegion(region);
            }
        }
        // The application is removed only after the change above succeeded; an exception keeps it
        // pending.
        saved.removeApplication(application.id());
        notice(player.m_20194_(), application.applicantId(), full
                ? RegionApplicationNoticePacket.Kind.APPROVED_FULL
                : RegionApplicationNoticePacket.Kind.APPROVED_MANAGED, application.key());
    }

    private static IdentityGroup newGroup(RegionApplication application, boolean full) {
        IdentityGroup group = new IdentityGroup(UUID.randomUUID(), application.key(), application.title(),
                application.color(), application.applicantId());
        // A MANAGED approval gives a server-managed group, which lets administrators act on it as
        // owner through owns.
        group.setServerManaged(!full);
        return group;
    }

    private static void openDraft(ServerPlayer player, RegionApplication draft) {
        // A false answer from startApplication is reported as the sender not standing in the
        // application's dimension.
        if (!RegionEditorService.startApplication(player, draft)) {
            throw new IllegalStateException("Open the application editor in the application's dimension");
        }
    }

    /**
     * Stores every block of the region (the positions where areaModeAt is not null) with a palette
     * of states; FULL adds the block-entity data.
     */
    private static void snapshot(MinecraftServer server, RegionSavedData saved, ProtectedRegion region, boolean full) {
        // This throws first if the region's dimension is not loaded.
        ServerLevel level = level(server, region);
        List<RegionShape> shapes = region.shapes();
        if (shapes.isEmpty()) throw new IllegalStateException("The region has no area");
        // The box starts from the first shape's bounds and is widened by every shape, so it
        // encloses them all.
        AABB bounds = shapes.get(0).bounds();
        for (RegionShape shape : shapes) bounds = bounds.m_82367_(shape.bounds());
        // Block bounds are inclusive, using the floor of each minimum and the ceiling of each
        // maximum minus 1. A box from 0.0 to 10.0 on X covers blocks 0 to 9. Y is also clamped to
        // the two heights the level reports.
        int minX = (int) Math.floor(bounds.f_82288_);
        int minY = Math.max((int) Math.floor(bounds.f_82289_), level.m_141937_());
        int minZ = (int) Math.floor(bounds.f_82290_);
        int maxX = (int) Math.ceil(bounds.f_82291_) - 1;
        int maxY = Math.min((int) Math.ceil(bounds.f_82292_), level.m_151558_()) - 1;
        int maxZ = (int) Math.ceil(bounds.f_82293_) - 1;
        // Math.max guards the Y span, which clamping can make empty. A 128 by 256 by 128 box is
        // 4,194,304 blocks, exactly the cap; one more layer fails.
        long volume = (long) (maxX - minX + 1) * Math.max(0, maxY - minY + 1) * (maxZ - minZ + 1);
        if (volume > MAX_SNAPSHOT_VOLUME) throw new IllegalStateException("The region is too large for a snapshot");

        ListTag palette = new ListTag();
        Map<BlockState, Integer> indexes = new HashMap<>();
        // Both arrays are sized for the whole box but filled only for positions inside the region;
        // count tracks how many are used.
        long[] positions = new long[(int) volume];
        int[] states = new int[(int) volume];
        ListTag blockEntities = new ListTag();
        int count = 0;
        for (int x = minX; x <= maxX; x++) {
            for (int y = minY; y <= maxY; y++) {
                for (int z = minZ; z <= maxZ; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // Positions in the box but outside the region, where areaModeAt is null, are
                    // skipped.
                    if (region.areaModeAt(pos) == null) continue;
                    // Each distinct state enters the palette once, and states keeps its index. The
                    // first state seen gets 0, the next new one 1, and so on.
                    states[count] = indexes.computeIfAbsent(level.m_8055_(pos), state -> {
                        palette.add(NbtUtils.m_129202_(state));
                        return palette.size() - 1;
                    });
                    // The packed position is stored at the same index as its palette index in
                    // states.
                    positions[count++] = pos.m_121878_();
                    // Block entities are looked up only for a full snapshot.
                    BlockEntity blockEntity = full ? level.m_7702_(pos) : null;
                    if (blockEntity != null) {
                        CompoundTag entry = new CompoundTag();
                        entry.m_128356_("Pos", pos.m_121878_());
                        entry.m_128365_("Data", blockEntity.m_187480_());
                        blockEntities.add(entry);
                    }
                }
            }
        }
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Palette", palette);
        // Both arrays are cut to count so the file holds only the used entries.
        tag.m_128388_("Positions", Arrays.copyOf(positions, count));
        tag.m_128385_("States", Arrays.copyOf(states, count));
        if (full) tag.m_128365_("BlockEntities", blockEntities);
        Path file = snapshotFile(server, region);
        try {
            Files.createDirectories(file.getParent());
            // The file is written before the region records the snapshot, so a failed write leaves
            // the old record in place.
            NbtIo.m_128944_(tag, file.toFile());
        } catch (IOException exception) {
            throw new IllegalStateException("Could not write the region snapshot", exception);
        }
        // The number of stored blocks, not the box volume, is what the region records.
        region.setSnapshot(System.currentTimeMillis(), count, full);
        saved.changed();
    }

    /**
     * Writes the stored blocks back inside RegionRestoreContext, so immutable areas accept them.
     * Flag 2 sends the changes to clients without neighbour updates.
     */
    private static void restore(MinecraftServer server, ProtectedRegion region) {
        Path file = snapshotFile(server, region);
        // A snapshot time of 0 marks the snapshot out of date. shapesChanged and boundary approval
        // set it, so an old file alone is not enough.
        if (region.snapshotAt() <= 0L || !Files.isRegularFile(file)) {
            throw new IllegalStateException("The region has no current snapshot");
        }
        ServerLevel level = level(server, region);
        CompoundTag tag;
        try {
            tag = NbtIo.m_128937_(file.toFile());
        } catch (IOException exception) {
            throw new IllegalStateException("Could not read the region snapshot", exception);
        }
        HolderGetter<Block> blocks = level.m_246945_(Registries.f_256747_);
        ListTag paletteTags = tag.m_128437_("Palette", 10);
        BlockState[] palette = new BlockState[paletteTags.size()];
        for (int index = 0; index < palette.length; index++) {
            // Each palette entry is turned back into a block state through the level's block
            // registry.
            palette[index] = NbtUtils.m_247651_(blocks, paletteTags.m_128728_(index));
        }
        long[] positions = tag.m_128467_("Positions");
        int[] states = tag.m_128465_("States");
        // positions and states are parallel arrays, so unequal lengths mean the file cannot be
        // paired up.
        if (positions.length != states.length) throw new IllegalStateException("The region snapshot is damaged");
        // Try-with-resources ends the restore context even when a write throws partway through.
        try (RegionRestoreContext ignored = RegionRestoreContext.begin()) {
            for (int index = 0; index < positions.length; index++) {
                level.m_7731_(BlockPos.m_122022_(positions[index]), palette[states[index]], 2);
            }
            // Block entities are loaded only after every block is placed, so each entry finds its
            // block's entity. Positions with no entity are skipped.
            ListTag blockEntities = tag.m_128437_("BlockEntities", 10);
            for (int index = 0; index < blockEntities.size(); index++) {
                CompoundTag entry = blockEntities.m_128728_(index);
                BlockEntity blockEntity = level.m_7702_(BlockPos.m_122022_(entry.m_128454_("Pos")));
                if (blockEntity != null) {
                    blockEntity.m_142466_(entry.m_128469_("Data"));
                    // The block entity is marked changed after loading so its new data is kept.
                    blockEntity.m_6596_();
                }
            }
        }
    }

    private static Path snapshotFile(MinecraftServer server, ProtectedRegion region) {
        // There is one file per region id, in a dream_sakura/region_snapshots folder under the
        // server's storage path. DELETE_REGION removes the same path.
        return server.m_129843_(LevelResource.f_78182_).resolve("dream_sakura").resolve("region_snapshots")
                .resolve(region.id() + ".dat");
    }

    private static ServerLevel level(MinecraftServer server, ProtectedRegion region) {
        // This scans the loaded levels for the one whose dimension id equals the region's.
        for (ServerLevel level : server.m_129785_()) {
            if (level.m_46472_().m_135782_().equals(region.dimension())) return level;
        }
        throw new IllegalStateException("The region's dimension is not loaded");
    }

    private static void shapesChanged(RegionSavedData saved, ProtectedRegion region) {
        // Changed shapes make the stored snapshot out of date, so its time and counts are reset
        // before saving.
        region.setSnapshot(0L, 0, false);
        saved.changed();
    }

    private static void notifyAdministrators(MinecraftServer server, RegionApplication application) {
        for (ServerPlayer online : server.m_6846_().m_11314_()) {
            // Only online server administrators get the new-request toast.
            if (RegionService.isServerAdministrator(online)) {
                RegionApplicationNoticePacket.send(online, RegionApplicationNoticePacket.Kind.NEW_REQUEST,
                        Component.m_237115_("gui.dream_region.request.toast.title"),
                        Component.m_237110_("gui.dream_region.request.toast.new", application.applicantName(), application.key()));
            }
        }
    }

    /**
     * Only an online player gets the toast.
     */
    private static void notice(MinecraftServer server, UUID playerId, RegionApplicationNoticePacket.Kind kind, String key) {
        ServerPlayer target = server.m_6846_().m_11259_(playerId);
        if (target != null) {
            // The kind picks the key, so REJECTED uses gui.dream_region.request.toast.rejected for
            // the title and the same key plus .detail, filled with the region key, for the body.
            String name = "gui.dream_region.request.toast." + kind.name().toLowerCase(Locale.ROOT);
            RegionApplicationNoticePacket.send(target, kind, Component.m_237115_(name), Component.m_237110_(name + ".detail", key));
        }
    }

    private static RegionApplication pendingApplication(ServerPlayer player, RegionSavedData saved, CompoundTag data) {
        // The administrator check runs before the lookup, so a non-administrator gets the
        // permission error even for an unknown id.
        requireAdministrator(player);
        RegionApplication application = application(saved, data);
        if (!application.isPending()) throw new IllegalStateException("This application has not been submitted");
        return application;
    }

    private static void requireAdministrator(ServerPlayer player) {
        if (!RegionService.isServerAdministrator(player)) throw denied();
    }

    /**
     * The owner, or an administrator for a server-managed group: who may delete it or grant OWNER in it.
     */
    private static boolean owns(ServerPlayer player, IdentityGroup group) {
        return group.owner().equals(player.m_20148_()) || (group.serverManaged() && RegionService.isServerAdministrator(player));
    }

    /**
     * This returns the exception rather than throwing it, so callers write throw denied() and the
     * compiler sees the branch end.
     */
    private static IllegalStateException denied() {
        return new IllegalStateException("You do not have permission for this action");
    }

    private static <T> T known(@Nullable T value, String what) {
        // Null lookups become IllegalArgumentException, which handle shows as, for example,
        // Unknown region.
        if (value == null) throw new IllegalArgumentException("Unknown " + what);
        return value;
    }

    private static IdentityGroup group(RegionSavedData saved, CompoundTag data) {
        return known(saved.group(uuid(data, "Group")), "identity group");
    }

    private static IdentityGroup managedGroup(ServerPlayer player, RegionSavedData saved, CompoundTag data) {
        IdentityGroup group = group(saved, data);
        if (!RegionService.canManage(player, group)) throw denied();
        return group;
    }

    private static ProtectedRegion region(RegionSavedData saved, CompoundTag data) {
        return known(saved.region(uuid(data, "Region")), "region");
    }

    private static ProtectedRegion managedRegion(ServerPlayer player, RegionSavedData saved, CompoundTag data) {
        ProtectedRegion region = region(saved, data);
        if (!RegionService.canManage(player, region)) throw denied();
        return region;
    }

    private static RegionShape shape(ProtectedRegion region, CompoundTag data) {
        return known(region.shape(uuid(data, "Shape")), "shape");
    }

    private static RegionApplication application(RegionSavedData saved, CompoundTag data) {
        return known(saved.application(uuid(data, "Application")), "application");
    }

    private static ResourceLocation dimension(ServerPlayer player) {
        return player.m_9236_().m_46472_().m_135782_();
    }

    private static UUID uuid(CompoundTag data, String key) {
        // A missing key throws Missing followed by the key, such as Missing Group, before any
        // read.
        if (!data.m_128403_(key)) throw new IllegalArgumentException("Missing " + key);
        return data.m_128342_(key);
    }

    private static String required(CompoundTag data, String key) {
        // Only a missing key throws. A present but empty string passes on to the caller's own
        // checks.
        if (!data.m_128441_(key)) throw new IllegalArgumentException("Missing " + key);
        return data.m_128461_(key);
    }

    @Nullable
    private static String optional(CompoundTag data, String key) {
        // This returns null when the key is absent, which callers use to fall back to a default or
        // the current value.
        return data.m_128441_(key) ? data.m_128461_(key) : null;
    }
}
