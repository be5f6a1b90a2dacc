/*
 * Walks a region application through its life. A player drafts one in the application editor,
 * selects a boundary with two box placements and submits it, and administrators then preview,
 * approve or reject it. Along the way it checks the submission wait, the pending limit and that
 * only administrators review. It also checks the login notice, how full and managed approval
 * differ in control mode, and that a submitted boundary cannot be undone nor a boundary-less draft
 * submitted. Every step goes through the packet helpers, so the server handles each as it would
 * from a client.
 */
package com.core.dream_sakura.region;

import static com.core.dream_sakura.network.RegionAdminActionPacket.Action.*;
import static org.junit.jupiter.api.Assertions.*;

import com.core.dream_sakura.network.RegionEditorActionPacket;

import net.minecraft.core.BlockPos;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

import org.junit.jupiter.api.Test;

class RegionApplicationJobTest extends RegionJobSupport {
    /**
     * Returns the live application object, so later asserts on it see what the server changed,
     * such as the origin set by select.
     */
    private RegionApplication draft(String key) {
        return saved().draftForApplicant(player("Dev").m_20148_(), null, key);
    }

    /**
     * Two box placements in claim mode give the two corners of the proposed boundary; the first
     * corner becomes the origin.
     */
    private void select(BlockPos first, BlockPos second) {
        edit(RegionEditorActionPacket.place(ShapeType.BOX, RegionAreaMode.CLAIM, first, 1, 1));
        edit(RegionEditorActionPacket.place(ShapeType.BOX, RegionAreaMode.CLAIM, second, 1, 1));
    }

    /**
     * Searches all applications by key and returns null when none matches, which the test uses to
     * prove removal.
     */
    private static RegionApplication byKey(String key) {
        return saved().applications().stream().filter(application -> application.key().equals(key)).findFirst().orElse(null);
    }

    @Test
    void applicationsAreDraftedSubmittedReviewedAndNoticed() {
        launcher.run("tp 0 64 0");
        send(REFRESH, tag());
        send(START_APPLICATION_EDITOR, tag("Key", "home", "Title", "Home", "Color", "green", "Mode", "CLAIM"));
        RegionApplication home = draft("home");
        assertNotNull(home);
        select(new BlockPos(0, 64, 0), new BlockPos(8, 70, 8));
        assertEquals(new BlockPos(0, 64, 0), home.origin());
        assertNotNull(home.proposedBoundary());
        // The notice lines come from the tick in which the server handles the SUBMIT.
        String submitted = String.join("\n", edit(RegionEditorActionPacket.simple(RegionEditorActionPacket.Action.SUBMIT)));
        assertTrue(home.isPending());
        assertTrue(submitted.contains("Dev applied for home"), submitted);

        // A second submission within 30 seconds waits; a fourth application is one too many.
        send(START_APPLICATION_EDITOR, tag("Key", "cabin", "Mode", "CLAIM"));
        select(new BlockPos(20, 64, 0), new BlockPos(24, 66, 4));
        String waiting = String.join("\n", edit(RegionEditorActionPacket.simple(RegionEditorActionPacket.Action.SUBMIT)));
        assertTrue(waiting.contains("Please wait before submitting another application"), waiting);
        assertTrue(draft("cabin").isDraft());
        // With home pending and cabin and barn drafted, starting shed is refused, and cancelling
        // barn then removes it entirely.
        send(START_APPLICATION_EDITOR, tag("Key", "barn"));
        send(START_APPLICATION_EDITOR, tag("Key", "shed"));
        assertTrue(screen().contains("too many pending applications"));
        send(CANCEL_APPLICATION, tag("Application", draft("barn").id()));
        assertNull(byKey("barn"));
        // Only administrators review.
        launcher.run("login Guest");
        // Guest is not an administrator, so this call creates no home region.
        RegionAdminService.handle(player("Guest"), APPROVE_APPLICATION_FULL, tag("Application", home.id()));
        assertNull(region("home"));
        // The preview opens the read-only editor, which closes the screen; a refusal would reopen it.
        send(PREVIEW_APPLICATION, tag("Application", home.id()));
        assertEquals("no screen", screen());
        // UNDO in the preview leaves the proposed boundary untouched.
        edit(RegionEditorActionPacket.simple(RegionEditorActionPacket.Action.UNDO));
        assertNotNull(home.proposedBoundary());
        edit(RegionEditorActionPacket.simple(RegionEditorActionPacket.Action.STOP));

        // Logging in as an administrator shows the pending count.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player("Dev")));
        assertTrue(String.join("\n", launcher.run("tick")).contains("1 applications await review"));

        // Full approval makes the region and its group player-owned by the applicant and takes the
        // origin and boundary from the application.
        String approved = String.join("\n", send(APPROVE_APPLICATION_FULL, tag("Application", home.id())));
        assertTrue(approved.contains("home is now your own territory"), approved);
        ProtectedRegion region = region("home");
        assertEquals(RegionControlMode.PLAYER_OWNED, region.controlMode());
        assertFalse(group("home").serverManaged());
        assertEquals(player("Dev").m_20148_(), group("home").owner());
        assertEquals(new BlockPos(0, 64, 0), region.origin());
        // The boundary corners are inclusive, so (8,70,8) is claim and (9,70,8) is outside.
        assertEquals(RegionAreaMode.CLAIM, region.areaModeAt(new BlockPos(8, 70, 8)));
        assertNull(region.areaModeAt(new BlockPos(9, 70, 8)));

        // A boundary change keeps the origin and, approved as managed, hands control to the server.
        send(START_BOUNDARY_APPLICATION, tag("Region", region.id()));
        // applicationForRegion finds the boundary change just started for this region.
        RegionApplication change = saved().applicationForRegion(region.id());
        assertEquals(RegionApplication.Kind.BOUNDARY_CHANGE, change.kind());
        select(new BlockPos(-2, 64, -2), new BlockPos(12, 70, 12));
        send(SUBMIT_APPLICATION, tag("Application", change.id()));
        assertTrue(change.isPending());
        // The editor is still open, but a submitted boundary is no longer the applicant's to undo.
        edit(RegionEditorActionPacket.simple(RegionEditorActionPacket.Action.UNDO));
        assertNotNull(change.proposedBoundary());
        // Managed approval applies the wider (-2 to 12) boundary and hands the region to the
        // server, with that boundary still its only shape.
        String managed = String.join("\n", send(APPROVE_APPLICATION_MANAGED, tag("Application", change.id())));
        assertTrue(managed.contains("server-managed territory"), managed);
        assertEquals(RegionControlMode.SERVER_MANAGED, region.controlMode());
        assertEquals(RegionAreaMode.CLAIM, region.areaModeAt(new BlockPos(12, 70, 12)));
        assertEquals(1, region.shapes().size());

        send(SUBMIT_APPLICATION, tag("Application", draft("cabin").id()));
        // The rejection notice reaches the applicant, and no applications remain afterwards.
        String rejected = String.join("\n", send(REJECT_APPLICATION, tag("Application", byKey("cabin").id())));
        assertTrue(rejected.contains("Your application for cabin was rejected"), rejected);
        assertTrue(saved().applications().isEmpty());

        // Submitting without a boundary is refused.
        send(START_APPLICATION_EDITOR, tag("Key", "shed"));
        send(SUBMIT_APPLICATION, tag("Application", draft("shed").id()));
        assertTrue(screen().contains("Finish selecting the territory boundary first"));
        assertTrue(draft("shed").isDraft());
    }
}
