/*
 * Keeps one in-memory editing session per player and turns client editor packets into changes to a
 * region's shapes or a draft application's proposed boundary. A session is opened by start,
 * startApplication or startPreview, and each of these replaces any earlier session for that
 * player. handle routes each action to the draft path or the region path, and sync sends the
 * resulting state back. Sessions exist only in the static map and are dropped on stop and on
 * logout, while persistent edits go through RegionSavedData and are marked with changed(). Boxes
 * take two PLACE actions: the first stores an anchor in the session and the second builds the box.
 */
package com.core.dream_sakura.region;

import com.core.dream_sakura.network.RegionAdminSyncPacket;
import com.core.dream_sakura.network.RegionEditorActionPacket;
import com.core.dream_sakura.network.RegionEditorSyncPacket;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "dream_sakura")
public final class RegionEditorService {
    /**
     * Keyed by the player's UUID, so a player has at most one session at a time.
     */
    private static final Map<UUID, Session> SESSIONS = new HashMap<>();

    private RegionEditorService() {
    }

    public static boolean start(
            ServerPlayer player,
            ProtectedRegion region,
            ShapeType type,
            RegionAreaMode areaMode
    ) {
        // Refuses when the player cannot manage the region or the player's dimension chain differs
        // from region.dimension(), and then no session is stored.
        if (!RegionService.canManage(player, region)
                || !player.m_9236_().m_46472_().m_135782_().equals(region.dimension())) {
            return false;
        }

        Session session = Session.standard(region.id(), type, areaMode);
        // put replaces an existing session, so starting again discards any unfinished box anchor.
        SESSIONS.put(player.m_20148_(), session);
        sync(player, session, region, true);
        return true;
    }

    public static boolean startApplication(
            ServerPlayer player,
            RegionApplication application
    ) {
        // Only the applicant may edit, and only in the application's dimension; the draft state is
        // checked later, by handleApplication on each packet.
        if (!application.applicantId().equals(player.m_20148_())
                || !player.m_9236_().m_46472_().m_135782_().equals(application.dimension())) {
            return false;
        }

        Session session = Session.application(application.id());
        SESSIONS.put(player.m_20148_(), session);
        sync(player, session, null, true);
        return true;
    }

    public static boolean startPreview(
            ServerPlayer player,
            RegionApplication application
    ) {
        // Only the admin check applies, with no dimension or ownership test, because preview
        // sessions ignore every action except STOP.
        if (!RegionService.isServerAdministrator(player)) {
            return false;
        }

        Session session = Session.preview(application.id());
        SESSIONS.put(player.m_20148_(), session);
        sync(player, session, null, true);
        return true;
    }

    public static void stop(ServerPlayer player) {
        SESSIONS.remove(player.m_20148_());
        // The closing packet is sent even when no session existed.
        RegionEditorSyncPacket.sendClosed(player);
    }

    public static boolean undo(ServerPlayer player) {
        Session session = SESSIONS.get(player.m_20148_());
        if (session == null || session.mode == RegionEditorMode.READ_ONLY_PREVIEW) {
            return false;
        }

        if (session.applicationId != null) {
            RegionApplication application = RegionSavedData.get(player.m_20194_())
                    .application(session.applicationId);
            if (application == null || !application.isDraft() || !application.applicantId().equals(player.m_20148_())) {
                return false;
            }
            // Undo works in two steps: it first drops a pending corner, and only then clears the
            // whole proposed boundary; the origin set by the first PLACE is not reverted.
            if (session.anchor != null) {
                session.anchor = null;
            } else {
                application.clearProposedBoundary();
            }
            RegionSavedData.get(player.m_20194_()).changed();
            sync(player, session, null, true);
            return true;
        }

        ProtectedRegion region = RegionSavedData.get(player.m_20194_()).region(session.regionId);
        if (region == null || !RegionService.canManage(player, region)) {
            return false;
        }

        // A pending corner is undone before any stored shape.
        if (session.anchor != null) {
            session.anchor = null;
            sync(player, session, region, true);
            RegionAdminSyncPacket.broadcast(player.m_20194_());
            return true;
        }

        // A null result means there was nothing to remove; sync still runs so the client view
        // matches the server.
        if (region.removeLastShape() == null) {
            sync(player, session, region, true);
            return false;
        }
        // The snapshot is invalidated only after a shape was actually removed.
        invalidateSnapshot(region, player);
        sync(player, session, region, true);
        RegionAdminSyncPacket.broadcast(player.m_20194_());
        return true;
    }

    public static void handle(
            ServerPlayer player,
            RegionEditorActionPacket packet
    ) {
        Session session = SESSIONS.get(player.m_20148_());
        // STOP is checked before the session lookup, so a client with no session can still close
        // the editor and get a fresh admin view.
        if (packet.action() == RegionEditorActionPacket.Action.STOP) {
            stop(player);
            RegionAdminSyncPacket.send(player, true);
            return;
        }
        if (session == null) {
            return;
        }
        if (packet.action() == RegionEditorActionPacket.Action.UNDO) {
            undo(player);
            return;
        }
        // SUBMIT acts only on application drafts. On success the session is closed; on failure the
        // error is shown and the session stays open for corrections.
        if (packet.action() == RegionEditorActionPacket.Action.SUBMIT) {
            if (session.applicationId != null
                    && session.mode == RegionEditorMode.APPLICATION_DRAFT) {
                try {
                    RegionAdminService.submitDraft(player, session.applicationId);
                    stop(player);
                    RegionAdminSyncPacket.send(player, true);
                } catch (IllegalArgumentException | IllegalStateException exception) {
                    error(player, exception);
                }
            }
            return;
        }
        // Preview sessions reach this point only for actions other than STOP, UNDO and SUBMIT, and
        // are read-only, so those actions are ignored.
        if (session.mode == RegionEditorMode.READ_ONLY_PREVIEW) {
            return;
        }
        if (session.applicationId != null) {
            handleApplication(player, session, packet);
            return;
        }

        handleRegion(player, session, packet);
    }

    private static void handleApplication(
            ServerPlayer player,
            Session session,
            RegionEditorActionPacket packet
    ) {
        RegionSavedData saved = RegionSavedData.get(player.m_20194_());
        RegionApplication application = saved.application(session.applicationId);
        // Re-checked on every packet because the application may have left draft state or been
        // removed, or the player may have changed dimension since the session began; any mismatch
        // closes the session.
        if (application == null
                || !application.isDraft()
                || !application.applicantId().equals(player.m_20148_())
                || !player.m_9236_().m_46472_().m_135782_().equals(application.dimension())) {
            stop(player);
            return;
        }

        BlockPos target = packet.target();
        // The distance limit applies only to PLACE and REMOVE; an UPDATE is accepted whatever its
        // target.
        if ((packet.action() == RegionEditorActionPacket.Action.PLACE
                || packet.action() == RegionEditorActionPacket.Action.REMOVE)
                && target.m_123331_(player.m_20183_()) > 64.0D * 64.0D) {
            return;
        }

        if (packet.action() == RegionEditorActionPacket.Action.UPDATE) {
            sync(player, session, null, true);
            return;
        }
        // REMOVE clears the whole proposed boundary whatever the target, and keeps any pending
        // anchor.
        if (packet.action() == RegionEditorActionPacket.Action.REMOVE) {
            application.clearProposedBoundary();
            saved.changed();
            sync(player, session, null, true);
            return;
        }
        if (packet.action() != RegionEditorActionPacket.Action.PLACE) {
            return;
        }

        // On the first corner, the anchor and the application's origin are both set to the target
        // and persisted.
        if (session.anchor == null) {
            session.anchor = target.m_7949_();
            application.setOrigin(target);
            saved.changed();
            sync(player, session, null, true);
            return;
        }

        // The previous proposal is kept so that a failed validation can restore it. The new
        // proposal is set before validateApplication because that call reads it from the
        // application.
        RegionShape previousProposal = application.proposedBoundary();
        try {
            RegionShape proposal = RegionShape.box(
                    session.anchor,
                    target,
                    RegionAreaMode.fromRegionMode(application.mode())
            );
            if (application.origin() == null) {
                application.setOrigin(session.anchor);
            }
            application.setProposedBoundary(proposal);
            RegionBoundaryPolicy.validateApplication(saved, application);
            // The anchor is cleared only on success; after a failure it stays, so the next PLACE
            // retries with the same first corner.
            session.anchor = null;
            saved.changed();
            sync(player, session, null, true);
        } catch (IllegalArgumentException | IllegalStateException exception) {
            // Restores the application to exactly its state before this PLACE, including having no
            // boundary at all.
            if (previousProposal == null) {
                application.clearProposedBoundary();
            } else {
                application.setProposedBoundary(previousProposal);
            }
            error(player, exception);
            sync(player, session, null, true);
        }
    }

    private static void handleRegion(
            ServerPlayer player,
            Session session,
            RegionEditorActionPacket packet
    ) {
        RegionSavedData saved = RegionSavedData.get(player.m_20194_());
        ProtectedRegion region = saved.region(session.regionId);
        if (region == null
                || !RegionService.canManage(player, region)
                || !player.m_9236_().m_46472_().m_135782_().equals(region.dimension())) {
            stop(player);
            return;
        }

        BlockPos target = packet.target();
        if ((packet.action() == RegionEditorActionPacket.Action.PLACE
                || packet.action() == RegionEditorActionPacket.Action.REMOVE)
                && target.m_123331_(player.m_20183_()) > 64.0D * 64.0D) {
            return;
        }

        // Changing the shape type or area mode drops a pending corner, so a box is never finished
        // from a corner picked under other settings.
        if (session.type != packet.type() || session.areaMode != packet.areaMode()) {
            session.anchor = null;
        }
        session.type = packet.type();
        session.areaMode = packet.areaMode();
        // Non-finite values keep the previous setting, and finite ones are clamped. For example, a
        // radius of 200 becomes 128, 0.5 becomes 1, and a height of 500 becomes 384.
        if (Double.isFinite(packet.radius())) {
            session.radius = Math.max(1.0D, Math.min(128.0D, packet.radius()));
        }
        if (Double.isFinite(packet.height())) {
            session.height = Math.max(1.0D, Math.min(384.0D, packet.height()));
        }

        if (packet.action() == RegionEditorActionPacket.Action.UPDATE) {
            sync(player, session, region, true);
            return;
        }
        if (packet.action() == RegionEditorActionPacket.Action.REMOVE) {
            // Only shapes of the session's current type are considered. Sync and broadcast follow
            // even when nothing was removed or an error was reported.
            try {
                boolean changed = region.removeMostSpecificShapeAt(
                        target,
                        session.type
                ) != null;
                if (changed) {
                    invalidateSnapshot(region, player);
                }
            } catch (IllegalArgumentException | IllegalStateException exception) {
                error(player, exception);
            }
            sync(player, session, region, true);
            RegionAdminSyncPacket.broadcast(player.m_20194_());
            return;
        }
        if (packet.action() != RegionEditorActionPacket.Action.PLACE) {
            return;
        }

        try {
            RegionShape shape;
            // A box takes two clicks; the first only records the anchor and returns without
            // validating or saving anything.
            if (session.type == ShapeType.BOX) {
                if (session.anchor == null) {
                    session.anchor = target.m_7949_();
                    sync(player, session, region, true);
                    return;
                }
                shape = RegionShape.box(session.anchor, target, session.areaMode);
                session.anchor = null;
            } else {
                // The other shapes are built from a single click at the target.
                shape = switch (session.type) {
                    case SPHERE -> RegionShape.sphere(
                            Vec3.m_82512_(target),
                            session.radius,
                            session.areaMode
                    );
                    case CYLINDER -> RegionShape.cylinder(
                            Vec3.m_82539_(target),
                            session.radius,
                            session.height,
                            session.areaMode
                    );
                    case CHUNK -> RegionShape.chunk(
                            new ChunkPos(target),
                            player.m_9236_().m_141937_(),
                            player.m_9236_().m_151558_(),
                            session.areaMode
                    );
                    // Cannot be reached because BOX is handled above; the switch expression still
                    // needs an arm for every constant.
                    case BOX -> throw new IllegalStateException(
                            "Box selection is incomplete"
                    );
                };
            }
            // Validation runs before addShape, so a rejected shape is never stored; the catch then
            // reports it and syncs without a broadcast.
            RegionBoundaryPolicy.validateNestedShape(saved, region, shape);
            region.addShape(shape);
            invalidateSnapshot(region, player);
            sync(player, session, region, true);
            RegionAdminSyncPacket.broadcast(player.m_20194_());
        } catch (IllegalArgumentException | IllegalStateException exception) {
            error(player, exception);
            sync(player, session, region, true);
        }
    }

    private static void invalidateSnapshot(
            ProtectedRegion region,
            ServerPlayer player
    ) {
        // Resets the region's stored snapshot to zero values and marks the saved data dirty; it is
        // called after every shape that is added or removed.
        region.setSnapshot(0L, 0, false);
        RegionSavedData.get(player.m_20194_()).changed();
    }

    private static void sync(
            ServerPlayer player,
            Session session,
            @Nullable ProtectedRegion region,
            boolean active
    ) {
        // Application and preview sessions ignore the region argument and look the application up
        // again; if it is gone, nothing is sent.
        if (session.applicationId != null) {
            RegionApplication application = RegionSavedData.get(player.m_20194_())
                    .application(session.applicationId);
            if (application != null) {
                RegionEditorSyncPacket.sendApplication(
                        player,
                        active,
                        application,
                        session.mode,
                        session.anchor
                );
            }
            return;
        }
        // A region session with a null region sends nothing.
        if (region != null) {
            RegionEditorSyncPacket.send(
                    player,
                    active,
                    region,
                    session.type,
                    session.areaMode,
                    session.radius,
                    session.height,
                    session.anchor
            );
        }
    }

    private static void error(
            ServerPlayer player,
            RuntimeException exception
    ) {
        // When the message is null or blank, the exception's simple class name is shown instead;
        // for example, a message-less IllegalStateException appears as "IllegalStateException".
        String message = exception.getMessage();
        player.m_213846_(
                Component.m_237110_(
                        "gui.dream_region.notice.error",
                        message == null || message.isBlank()
                                ? exception.getClass().getSimpleName()
                                : message
                )
        );
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Only removes the session; no closing packet is sent to a player who is leaving.
        SESSIONS.remove(event.getEntity().m_20148_());
    }

    /**
     * Per-player editor state. The factories set exactly one of regionId and applicationId, and
     * the rest of the service uses applicationId != null to tell draft or preview sessions from
     * region sessions.
     */
    private static final class Session {
        private final RegionEditorMode mode;
        private final @Nullable UUID regionId;
        private final @Nullable UUID applicationId;
        private ShapeType type;
        private RegionAreaMode areaMode;
        /**
         * These defaults apply until a region packet supplies finite values, which are then
         * clamped in handleRegion.
         */
        private double radius = 5.0D;
        private double height = 8.0D;
        /**
         * The pending first box corner; it is held only in memory and is lost when the session
         * ends.
         */
        private @Nullable BlockPos anchor;

        private Session(
                RegionEditorMode mode,
                @Nullable UUID regionId,
                @Nullable UUID applicationId,
                ShapeType type,
                RegionAreaMode areaMode
        ) {
            this.mode = mode;
            this.regionId = regionId;
            this.applicationId = applicationId;
            this.type = type;
            this.areaMode = areaMode;
        }

        static Session standard(
                UUID regionId,
                ShapeType type,
                RegionAreaMode areaMode
        ) {
            return new Session(
                    RegionEditorMode.STANDARD,
                    regionId,
                    null,
                    type,
                    areaMode
            );
        }

        /**
         * Type and area mode are fixed placeholders, because the application path builds boxes
         * using the area mode derived from application.mode().
         */
        static Session application(UUID id) {
            return new Session(
                    RegionEditorMode.APPLICATION_DRAFT,
                    null,
                    id,
                    ShapeType.BOX,
                    RegionAreaMode.CLAIM
            );
        }

        static Session preview(UUID id) {
            return new Session(
                    RegionEditorMode.READ_ONLY_PREVIEW,
                    null,
                    id,
                    ShapeType.BOX,
                    RegionAreaMode.CLAIM
            );
        }
    }
}
