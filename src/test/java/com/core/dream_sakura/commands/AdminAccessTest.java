/*
 * Runs each admin subcommand twice. As the logged-in non-operator Bob it must fail as if the
 * command did not exist, and as the operator Dev its output must carry no parse error marker. A
 * Dream Finale curio then gives Bob access.
 */
package com.core.dream_sakura.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

class AdminAccessTest {
    private static final String[] COMMANDS = {
        "itemban list", "beam off", "debug list", "miku status @s", "miku_supreme status @s",
        "miku_supreme_ciorast status @s", "laserbeam count", "slash count", "lightspike count", "blackhole spawn",
        "flyingstar spawn", "shockwave spawn", "Makeover restore"
    };

    @Test
    void everyCommandRefusesNonAdminsAndServesOperators(@TempDir Path dir) {
        Launcher game = Launcher.start(dir);
        try {
            game.run("login Bob");
            game.run("give minecraft:stone");
            for (String command : COMMANDS) {
                // Only the first two output lines are compared: a zero result and the generic
                // incorrect-argument chat, so a refusal looks like an unknown command.
                assertEquals(List.of("result 0", "chat Bob: Incorrect argument for command"),
                        game.run("as Bob /dream_sakura " + command).subList(0, 2), command);
                assertFalse(String.join("\n", game.run("/dream_sakura " + command)).contains("<--[HERE]"), command);
            }
            // Wearing Dream Finale in a curio slot makes a non-operator an administrator.
            game.run("client Bob");
            game.run("curio halo dream_sakura:dream_finale");
            assertEquals("chat: Item ban rules (0):", game.run("/dream_sakura itemban list").get(1));
        } finally {
            game.close();
        }
    }
}
