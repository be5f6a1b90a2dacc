/*
 * Cycles the three Miku effects. Each is started on the player for 3 seconds, its remaining time
 * is read from status, and it is turned off. It is then started for 1 second and left to run out.
 */
package com.core.dream_sakura.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

class EffectCommandTest {
    @Test
    void mikuEffectsRunForTheirSecondsReportRemainingTimeAndTurnOff(@TempDir Path dir) {
        Launcher game = Launcher.start(dir);
        try {
            String[][] effects = {{"miku", "Miku"}, {"miku_supreme", "Miku Supreme"}, {"miku_supreme_ciorast", "Miku Supreme CioraSt"}};
            for (String[] effect : effects) {
                String command = "/dream_sakura " + effect[0];
                assertEquals(List.of("result 1", "chat: " + effect[1] + " effect activated on 1 entities"), game.run(command + " @s 3"));
                assertEquals("chat: " + effect[1] + " effect active (3 remaining)", game.run(command + " status @s").get(1));
                // 21 ticks is just over one second at 20 ticks per second, which status reports as
                // 2 of 3 seconds remaining.
                game.run("tick 21");
                assertEquals("chat: " + effect[1] + " effect active (2 remaining)", game.run(command + " status @s").get(1));
                assertEquals("chat: " + effect[1] + " effect deactivated on 1 entities", game.run(command + " off @s").get(1));
                assertEquals("chat: " + effect[1] + " effect inactive", game.run(command + " status @s").get(1));
                game.run(command + " @s 1");
                // A one-second effect has ended after 20 ticks and reports inactive rather than 0
                // remaining.
                game.run("tick 20");
                assertEquals("chat: " + effect[1] + " effect inactive", game.run(command + " status @s").get(1));
            }
        } finally {
            game.close();
        }
    }
}
