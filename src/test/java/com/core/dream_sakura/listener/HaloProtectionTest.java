/*
 * Checks that the halo curio slot keeps dream_finale when the launcher tries to empty it with air.
 * A diamond put in the same slot comes out as usual, after which inv lists no halo slot at all.
 */
package com.core.dream_sakura.listener;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

class HaloProtectionTest {
    @Test
    void dreamFinaleCannotBeTakenOutOfItsHaloSlot(@TempDir Path dir) {
        Launcher game = Launcher.start(dir);
        try {
            game.run("curio halo dream_sakura:dream_finale");
            game.run("curio halo minecraft:air");
            assertTrue(game.run("inv").contains("curio halo 0: 1 dream_sakura:dream_finale"));
            // Any other item in the slot comes out as usual.
            game.run("curio halo minecraft:diamond");
            game.run("curio halo minecraft:air");
            assertFalse(String.join("\n", game.run("inv")).contains("curio halo"));
        } finally {
            game.close();
        }
    }
}
