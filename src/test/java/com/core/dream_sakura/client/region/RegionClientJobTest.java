/*
 * Plays the region client's screens and editor as a player would, through the launcher inherited
 * from RegionJobSupport. Keys open the administration screen, clicks and typing fill its fields,
 * use and attack act on blocks, and frame dumps report vertex counts per render type. Tests check
 * screen text, drawn vertices and the toasts shown to players. One test feeds a boundary sync tag
 * straight to RegionBoundaryRenderer instead.
 */
package com.core.dream_sakura.client.region;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.core.dream_sakura.region.RegionAreaMode;
import com.core.dream_sakura.region.RegionJobSupport;
import com.core.dream_sakura.region.RegionShape;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;

import org.junit.jupiter.api.Test;

/** The region client's jobs, run from the example launcher as a player would. */
class RegionClientJobTest extends RegionJobSupport {
    /**
     * Unlike a single launcher call, this gathers the output of every line, so an assertion can
     * find text printed by any step.
     */
    private String run(String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) out.addAll(launcher.run(line));
        return String.join("\n", out);
    }

    /** Group "team" and its region "base", made from the screen; the region stays selected. */
    private void groupAndRegion() {
        // The group is created and selected before Regions is opened, so the new region belongs to
        // team; clicking base selects it for the later steps.
        run("tp 0 64 0", "key key.dream_sakura.region_admin", "click Key", "type team", "click Title", "type Team",
                "click Create group", "click team Team", "click Regions", "click Key", "type base",
                "click Create region", "click base [CLAIM]");
    }

    @Test
    void groupAndRegionAreManagedFromTheScreen() {
        groupAndRegion();
        // Priority 5 and the locked toggle are applied with Update region; Toggle rule then allows
        // block breaking in CLAIM mode.
        String screen = run("click Priority", "type 5", "click Locked: no", "click Update region", "click Toggle rule", "screen");
        assertTrue(screen.contains("base · group team · minecraft:overworld"), screen);
        assertTrue(screen.contains("Mode CLAIM · priority 5 · locked yes"), screen);
        assertTrue(screen.contains("Allowed in CLAIM: Break blocks"), screen);
        // Alice logs in so that after Refresh she appears in the online list and can be made a
        // manager of team.
        screen = run("login Alice", "click Refresh", "click Groups", "click team Team", "click Online: Alice", "click Add manager", "screen");
        assertTrue(screen.contains("Managers: Alice"), screen);
        // The region is deleted before its group; afterwards the group's button must be gone.
        screen = run("click Regions", "click base [CLAIM]", "click Delete region", "click Groups", "click team Team",
                "click Delete group", "screen");
        assertTrue(screen.contains("Identity group deleted"), screen);
        assertFalse(screen.contains("ModernButton \"team Team\""), screen);
    }

    @Test
    void regionShapesAreEditedWithTheEditor() {
        groupAndRegion();
        String drawn = run("click Edit shapes", "use 2 64 2", "tick", "frame");
        assertTrue(drawn.contains("rendertype dream_sakura_position_color: 36 vertices"), drawn);
        // The box is drawn by the editor and, after the broadcast, as a boundary: 36 vertices each.
        drawn = run("use 6 66 6", "tick", "frame");
        assertTrue(drawn.contains("rendertype dream_sakura_world_hologram: 72 vertices"), drawn);
        // The type key changes the shape kind, and the next use draws a much larger boundary; undo
        // then returns to the 72-vertex box.
        drawn = run("key key.dream_sakura.region_editor.type", "use 20 64 20", "tick", "frame");
        assertTrue(drawn.contains("rendertype dream_sakura_world_hologram: 1608 vertices"), drawn);
        drawn = run("key key.dream_sakura.region_editor.undo", "frame");
        assertTrue(drawn.contains("rendertype dream_sakura_world_hologram: 72 vertices"), drawn);
        for (int i = 0; i < 3; i++) run("key key.dream_sakura.region_editor.type");
        drawn = run("attack 3 64 3", "tick", "frame");
        assertFalse(drawn.contains("world_hologram"), drawn);
        String screen = run("key key.dream_sakura.region_editor.stop", "screen");
        assertTrue(screen.contains("screen \"Region administration\""), screen);
    }

    @Test
    void applicationOfAnotherPlayerIsPreviewedAndApproved() {
        // Alice drafts and submits from her client, then the client goes back to Dev.
        run("login Alice", "client Alice", "tp 0 64 0", "key key.dream_sakura.region_admin", "tick", "click Applications",
                "click Key", "type farm", "click Draft application", "use 10 64 10", "tick", "use 14 66 14", "tick",
                "key key.dream_sakura.region_editor.submit", "tick", "client Dev");
        // Back on Dev, the application is listed by key, stage, status and applicant. The proposed
        // upper corner is 15 67 15, one more than the clicked 14 66 14 on each axis.
        String seen = run("key key.dream_sakura.region_admin", "tick", "click Applications", "click farm INITIAL PENDING Alice", "screen");
        assertTrue(seen.contains("Proposed BOX CLAIM 10 64 10 .. 15 67 15"), seen);
        String preview = run("click Preview application", "frame");
        assertTrue(preview.contains("rendertype dream_sakura_world_hologram: 36 vertices"), preview);
        // The editor opened for the preview is stopped before returning to the application list to
        // approve it.
        String approved = run("key key.dream_sakura.region_editor.stop", "click Applications", "click farm INITIAL PENDING Alice",
                "click Approve as owned", "click Regions", "screen");
        assertTrue(approved.contains("Application approved as a player-owned territory"), approved);
        assertTrue(approved.contains("farm [CLAIM]"), approved);
    }

    @Test
    void boundariesAreDrawnForTheCurrentDimension() {
        // Builds the sync tag by hand with the same box in the overworld and in the nether. Only
        // 36 hologram vertices means just the overworld box, where the player is, gets drawn.
        CompoundTag sync = new CompoundTag();
        ListTag regions = new ListTag();
        for (String dimension : new String[] {"minecraft:overworld", "minecraft:the_nether"}) {
            CompoundTag region = new CompoundTag();
            region.m_128359_("Dimension", dimension);
            ListTag shapes = new ListTag();
            shapes.add(RegionShape.box(new BlockPos(0, 60, 0), new BlockPos(4, 64, 4), RegionAreaMode.CLAIM).save());
            region.m_128365_("Shapes", shapes);
            regions.add(region);
        }
        sync.m_128365_("BoundaryRegions", regions);
        RegionBoundaryRenderer.receive(sync);
        String drawn = run("frame");
        assertTrue(drawn.contains("rendertype dream_sakura_world_hologram: 36 vertices"), drawn);
    }

    @Test
    void noticeShowsAsToast() {
        // The submit output carries the toast sent to the group admins, who here include the
        // applicant Dev.
        String submitted = run("tp 0 64 0", "key key.dream_sakura.region_admin", "click Applications", "click Key", "type home",
                "click Draft application", "use 10 64 10", "tick", "use 14 66 14", "tick", "key key.dream_sakura.region_editor.submit");
        assertTrue(submitted.contains("toast: Region applications | Dev applied for home"), submitted);
        // Rejecting sends a second toast to the applicant naming the application's key.
        String rejected = run("click Applications", "click home INITIAL PENDING Dev", "click Reject application");
        assertTrue(rejected.contains("toast: Application rejected | Your application for home was rejected"), rejected);
    }
}
