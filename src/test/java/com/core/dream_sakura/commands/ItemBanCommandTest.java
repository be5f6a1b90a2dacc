/*
 * Walks one game through the itemban subcommands in order, so each step relies on the rules,
 * bypass state and inventory the step before left. Two items are dropped far away before any rule
 * exists, and then the diamond rule is added. The operator Dev is then checked against joining,
 * crafting, using, scanning and pickup, and finally disable, enable, bypass, reload, remove and
 * open are checked.
 */
package com.core.dream_sakura.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

class ItemBanCommandTest {
    @Test
    void subcommandsEnforceRulesOnInventoryDropsPickupsAndInteractions(@TempDir Path dir) {
        Launcher game = Launcher.start(dir);
        try {
            game.run("drop minecraft:diamond 30 64 30");
            game.run("drop minecraft:stone 30 64 30");
            assertTrue(game.run("/dream_sakura itemban add item minecraft:diamond").contains("chat: Item ban rule added: ITEM minecraft:diamond"));
            // An unknown rule type is refused, so only the diamond rule exists at this point.
            assertTrue(game.run("/dream_sakura itemban add bogus minecraft:stone").contains("chat: Invalid item ban rule"));
            // Dropped: operators bypass by default, so only the join check can keep this from Dev.
            game.run("tp 0 64 0");
            game.run("drop minecraft:diamond 0 64 0");
            game.run("tick 20");
            assertFalse(String.join("\n", game.run("inv")).contains("minecraft:diamond"));
            assertTrue(game.run("/dream_sakura itemban bypass off").contains("chat: Operators no longer bypass item bans"));
            // Interaction: the banned item in hand is taken and the use refused.
            game.run("/dream_sakura itemban add item minecraft:diamond_sword");
            // Crafting: a banned result is emptied before it reaches the inventory.
            assertTrue(game.run("craft minecraft:diamond_sword").contains("crafted 0 minecraft:air"));
            game.run("give minecraft:diamond_sword");
            game.run("place minecraft:stone 1 64 0");
            assertTrue(game.run("use 1 64 0").contains("use denied at BlockPos{x=1, y=64, z=0} (minecraft:stone)"));
            // Inventory: a scan removes what give put there.
            game.run("give minecraft:diamond_sword 2");
            // One give of two swords counts as two removed items.
            assertTrue(game.run("/dream_sakura itemban scan").contains("chat: Scan done, 2 items removed"));
            // Pickup: the diamond dropped before its rule stays on the ground, the stone is taken.
            game.run("tp 30 64 30");
            game.run("tick 20");
            // Only the stone is in the inventory, which also shows that the scan removed the
            // swords.
            assertEquals(List.of("selected slot 0", "slot 0: 1 minecraft:stone"), game.run("inv"));
            assertTrue(game.run("/dream_sakura itemban disable").contains("chat: Item bans disabled"));
            game.run("give minecraft:diamond_sword");
            // Enabling scans at once: the sword given while bans were off is removed, and the
            // action bar names the rule that matched.
            assertTrue(game.run("/dream_sakura itemban enable").contains("actionbar: Removed 1 banned items (rule minecraft:diamond_sword)"));
            assertTrue(game.run("/dream_sakura itemban bypass on").contains("chat: Operators now bypass item bans"));
            assertTrue(game.run("/dream_sakura itemban reload").contains("chat: Item ban rules reloaded"));
            List<String> list = game.run("/dream_sakura itemban list");
            // Two rules remain after reload: diamond and diamond_sword, read back from the rule
            // file.
            assertTrue(list.contains("chat: Item ban rules (2):"));
            // The third space-separated field of the diamond line is its id.
            String id = list.stream().filter(line -> line.endsWith(" ITEM minecraft:diamond")).findFirst().orElseThrow().split(" ")[2];
            assertTrue(game.run("/dream_sakura itemban remove " + id).contains("chat: Item ban rule " + id + " removed"));
            // Removing the same id a second time reports that no such rule exists.
            assertTrue(game.run("/dream_sakura itemban remove " + id).contains("chat: No item ban rule with id " + id));
            game.run("/dream_sakura itemban open");
            assertTrue(game.run("screen").get(0).startsWith("screen \"Item Bans\""));
        } finally {
            game.close();
        }
    }
}
