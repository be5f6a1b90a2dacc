/*
 * Drives the item link feature end to end through Launcher commands. Dropped items are selected by
 * looking at them and collected into a nearby chest. With the destination switched, they are then
 * collected into the player's inventory and into a shulker box the player carries. Rendering is
 * checked by counting hologram vertices and reading world text labels in a captured frame.
 * Contents are checked through the chest's item handler on the server and the inv command.
 */
package com.core.dream_sakura.itemlink;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.server.ServerLifecycleHooks;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

class ItemLinkCollectJobTest {
    @Test
    void collectsSelectedAndAllIntoAChestThenIntoTheInventoryAndACarriedShulkerBox(@TempDir Path dir) {
        Launcher game = Launcher.start(dir);
        try {
            // The 8 by 5 stone floor at y 63 gives the dropped items and the chest something to
            // rest on across the whole work area.
            for (int x = -3; x <= 4; x++) for (int z = -2; z <= 2; z++) game.run("place minecraft:stone " + x + " 63 " + z);
            run(game, "tp 0.5 64 0.5", "place minecraft:chest 0 64 3", "drop minecraft:diamond 5 3.5 64 0.5",
                    "drop minecraft:diamond 2 3.3 64 0.8", "drop minecraft:stone 3 -2.5 64 1.5", "tick", "look 3 64 0",
                    "key key.dream_sakura.item_link.select");
            // Labels: the looked-at cluster of both diamonds is selected (pink); the routes are 7 edges.
            List<String> frame = game.run("frame");
            // Each drawn line costs 6 vertices here: the 7 route edges give 42, the same 7 plus
            // the two entries' lines give 54 mid-task, and the two finished moves plus the stone's
            // route give 18.
            assertTrue(frame.contains("rendertype dream_sakura_world_hologram: 42 vertices"));
            // Diamond ×7 merges the stacks of 5 and 2 dropped close together; pink marks the
            // selected cluster, and white the unselected stone.
            assertTrue(label(frame, "Diamond ×7", "#FFFF69B4") && label(frame, "Stone ×3", "#FFFFFFFF"), frame.toString());
            // Mid-task the two entries' lines are drawn too; after it the two moves and the stone's route.
            assertTrue(run(game, "key key.dream_sakura.item_link.collect", "tick 30", "frame").contains("rendertype dream_sakura_world_hologram: 54 vertices"));
            // The second 30 ticks after the collect key let the task finish and report on the
            // action bar.
            assertTrue(run(game, "tick 30").contains("actionbar: Item link task completed"));
            assertTrue(run(game, "frame").contains("rendertype dream_sakura_world_hologram: 18 vertices"));
            IItemHandler chest = ServerLifecycleHooks.getCurrentServer().m_129783_().m_7702_(new BlockPos(0, 64, 3))
                    .getCapability(ForgeCapabilities.ITEM_HANDLER).orElse(null);
            // Both diamond stacks end up in the chest's first slot as a single stack of 7.
            assertEquals("7 diamond", chest.getStackInSlot(0).toString());
            // The scope key switches from the selected cluster to all items, so the leftover stone
            // is collected too, into the chest's next slot.
            run(game, "key key.dream_sakura.item_link.scope", "key key.dream_sakura.item_link.collect", "tick 60");
            assertEquals("3 stone", chest.getStackInSlot(1).toString());
            // Destinations: the inventory, then the carried shulker box, though the chest is in reach.
            run(game, "give minecraft:shulker_box", "drop minecraft:diamond 4 3.5 64 0.5",
                    "key key.dream_sakura.item_link.destination", "key key.dream_sakura.item_link.collect", "tick 60",
                    "drop minecraft:stone 2 -2.5 64 1.5", "key key.dream_sakura.item_link.destination",
                    "key key.dream_sakura.item_link.collect", "tick 60");
            // Even with the chest in reach, the first destination switch sends the 4 diamonds into
            // the inventory, and the second sends the 2 stone into the shulker box in slot 0.
            assertEquals(List.of("selected slot 0",
                    "slot 0: 1 minecraft:shulker_box {BlockEntityTag:{Items:[{Count:2b,Slot:0b,id:\"minecraft:stone\"}]}}",
                    "slot 1: 4 minecraft:diamond"), game.run("inv"));
            // The chest's third slot stays empty, so neither of the last two collects went to the
            // chest.
            assertTrue(chest.getStackInSlot(2).m_41619_());
        } finally {
            game.close();
        }
    }

    /**
     * Runs each command in turn and joins all their output lines, so a caller can assert on the
     * output of a whole sequence; the other item link tests reuse it.
     */
    static List<String> run(Launcher game, String... lines) {
        List<String> out = new ArrayList<>();
        for (String line : lines) out.addAll(game.run(line));
        return out;
    }

    /**
     * A label matches when a world text line starts with the quoted text and ends with the colour,
     * so the count inside the text must match exactly.
     */
    static boolean label(List<String> frame, String text, String color) {
        return frame.stream().anyMatch(line -> line.startsWith("world text \"" + text + "\"") && line.endsWith(color));
    }
}
