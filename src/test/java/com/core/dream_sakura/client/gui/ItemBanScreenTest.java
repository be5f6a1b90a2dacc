/*
 * Tests the item ban screen through Launcher commands. Each test boots a fresh game against an
 * empty rule file and closes it afterwards. Tests open the screen by command, click buttons by
 * their labels and type into the focused field. They then compare the result with the rule list
 * from the list command or with the screen dump.
 */
package com.core.dream_sakura.client.gui;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

class ItemBanScreenTest {
    @TempDir
    Path dir;
    Launcher game;

    @BeforeEach
    void boot() throws Exception {
        // The rules are cached per JVM: each test starts from an empty rule file.
        Files.createDirectories(dir.resolve("dream_sakura"));
        Files.writeString(dir.resolve("dream_sakura/item_bans.json"), "{}");
        game = Launcher.start(dir);
        // Reloading after start makes the cached rules match the empty file written above,
        // whatever an earlier test in the same JVM left behind.
        run("/dream_sakura itemban reload");
    }

    @AfterEach
    void shutDown() {
        game.close();
    }

    /** Runs the lines; returns what the last one printed, joined. */
    String run(String... lines) {
        // Starts empty so a call with no lines returns an empty string; only the last line's
        // output survives the loop.
        List<String> out = List.of();
        for (String line : lines) out = game.run(line);
        return String.join("\n", out);
    }

    String rules() {
        return run("/dream_sakura itemban list");
    }

    @Test
    void opensByBothCommandsAndAddsItemEnchantmentAndAttributeFromSearch() {
        assertTrue(run("/dream_sakura itemban", "screen").startsWith("screen \"Item Bans\""));
        Minecraft.m_91087_().m_91152_(null);
        assertTrue(run("/dream_sakura itemban open", "screen").startsWith("screen \"Item Bans\""));
        // The search text stays when the type changes: "s" for items and enchantments, then "speed".
        assertTrue(run("click Search", "type s", "screen").contains("\"Add Diamond Sword\""));
        run("click Add Diamond Sword", "click Type: ITEM", "click Add Sharpness I", "click Type: ENCHANTMENT");
        // Typing "peed" appends to the kept "s", which gives "speed" and finds the attribute.
        run("click Search", "type peed", "click Add Speed");
        String list = rules();
        assertTrue(list.contains("ITEM minecraft:diamond_sword") && list.contains("ENCHANTMENT minecraft:sharpness"), list);
        assertTrue(list.contains("ATTRIBUTE minecraft:generic.movement_speed"), list);
        String screen = run("screen");
        // The screen numbers rules from 1 in the order they were added and cuts long names short.
        assertTrue(screen.contains("text \"1. Diamond Sw") && screen.contains("text \"2. Sharpness") && screen.contains("text \"3. Speed"), screen);
    }

    @Test
    void nbtRuleIsPickedFromAHeldItemsTagBySearchingItsPath() {
        run("give minecraft:diamond_sword {Tags:[\"a\",\"b\",\"c\",\"d\"],Tier:3b}", "tick", "/dream_sakura itemban open");
        run("click From inventory", "click NBT 0");
        // Before searching, the Tier entry is not among the shown NBT choices, so the search is
        // what brings it up.
        assertFalse(run("screen").contains("\"Tier = 3b\""));
        assertTrue(run("click Search", "type tier", "click Tier = 3b").startsWith("clicked"));
        assertTrue(rules().contains("NBT Tier==3b"));
    }

    @Test
    void rulesAreToggledAndRemoved() {
        run("/dream_sakura itemban add item minecraft:diamond", "/dream_sakura itemban add item minecraft:stone", "/dream_sakura itemban open");
        run("click Disable 1");
        // Disabling keeps the rule but marks it [OFF] and relabels its button Enable 1.
        assertTrue(rules().contains("[OFF]") && run("screen").contains("\"Enable 1\""));
        run("click Enable 1", "click Remove 2");
        String list = rules();
        // After rule 2 (stone) is removed, one rule remains: the diamond, enabled again.
        assertTrue(list.contains("(1):") && list.contains("[ON]") && list.contains("minecraft:diamond"), list);
    }

    @Test
    void enabledAndBypassSwitchAndEnablingScans() {
        run("/dream_sakura itemban add item minecraft:diamond", "/dream_sakura itemban open");
        // Both switches are off before the diamond is given and a tick runs, so the diamond stays
        // in the inventory.
        run("click Enabled: On", "click Operators bypass: On", "give minecraft:diamond", "tick");
        String screen = run("screen");
        assertTrue(screen.contains("\"Enabled: Off\"") && screen.contains("\"Operators bypass: Off\""), screen);
        assertTrue(run("inv").contains("minecraft:diamond"));
        // Enabling again scans at once, and with bypass off the diamond is gone without another
        // tick.
        run("click Enabled: Off");
        assertFalse(run("inv").contains("minecraft:diamond"));
    }

    @Test
    void reloadReadsTheFileAndScanRemovesBannedItems() throws Exception {
        run("/dream_sakura itemban add item minecraft:diamond", "/dream_sakura itemban bypass off", "/dream_sakura itemban open");
        Path file = dir.resolve("dream_sakura/item_bans.json");
        // The file is edited on disk behind the game; the screen shows stone only after Reload
        // reads it again.
        Files.writeString(file, Files.readString(file).replace("minecraft:diamond", "minecraft:stone"));
        assertTrue(run("click Reload", "screen").contains("text \"1. Stone"));
        run("give minecraft:stone 5");
        assertTrue(run("inv").contains("minecraft:stone"));
        run("click Scan");
        assertFalse(run("inv").contains("minecraft:stone"));
    }

    @Test
    void typedExpressionIsAddedOnlyWhenValid() {
        run("/dream_sakura itemban open", "click Expression", "type minecraft:stone", "click Add");
        assertTrue(rules().contains("(1):"));
        // A lone opening bracket makes an invalid expression, so the rule count stays at one.
        run("click Expression", "type [", "click Add");
        assertTrue(rules().contains("(1):"));
        String screen = run("screen");
        // Add does not clear the expression field, which still holds the earlier text with the
        // bracket inserted into it.
        assertTrue(screen.contains("value \"minecraft:[stone\"") && screen.contains("text \"1. Stone"), screen);
    }
}
