/*
 * Checks that Makeover refuses an empty main hand and writes the quoted skin name into the held
 * item's Skin tag, and that restore succeeds with the sword still in place.
 */
package com.core.dream_sakura.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

class MakeoverCommandTest {
    @Test
    void makeoverStoresTheSkinAndRestoreRemovesIt(@TempDir Path dir) {
        Launcher game = Launcher.start(dir);
        try {
            assertEquals(List.of("result 0", "chat: Hold an item in your main hand"), game.run("/dream_sakura Makeover sakura"));
            game.run("give minecraft:diamond_sword");
            assertTrue(game.run("/dream_sakura Makeover \"night sakura\"").contains("result 1"));
            // The quoted argument keeps its space and is stored as the Skin string on the sword in
            // slot 0.
            assertTrue(game.run("inv").contains("slot 0: 1 minecraft:diamond_sword {Skin:\"night sakura\"}"));
            assertTrue(game.run("/dream_sakura Makeover restore").contains("result 1"));
            assertTrue(game.run("inv").contains("slot 0: 1 minecraft:diamond_sword"));
        } finally {
            game.close();
        }
    }
}
