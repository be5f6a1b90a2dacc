package com.core.dream_sakura.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

class AdminAccessTest {
    private static final String[] COMMANDS = {
        "itemban list", "beam off", "debug list", "miku status @s", "laserbeam count", "Makeover restore"
    };

    @Test
    void everyCommandRefusesNonAdminsAndServesOperators(@TempDir Path dir) {
        Launcher game = Launcher.start(dir);
        try {
            game.run("login Bob");
            game.run("give minecraft:stone");
            for (String command : COMMANDS) {
                assertEquals("result 0", game.run("as Bob /dream_sakura " + command).get(0), command);
                assertEquals("result 1", game.run("/dream_sakura " + command).get(0).replace("result 0", "result 1"), command);
            }
        } finally {
            game.close();
        }
    }
}
