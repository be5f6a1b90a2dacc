/*
 * Checks that an attribute ban added by command keeps that attribute out of a non-operator's saved
 * player data, while the operator Dev's data still holds it. The test logs Bob in, bans max health
 * and saves. It then closes the game so the files are final, and reads each player's data file
 * straight from disk.
 */
package com.core.dream_sakura.itemban;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.nbt.NbtIo;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

class PlayerAttributeNbtGuardTest {
    @Test
    void bannedAttributeIsLeftOutOfANonOperatorsSavedData(@TempDir Path dir) throws Exception {
        Launcher game = Launcher.start(dir);
        try {
            game.run("login Bob");
            game.run("/dream_sakura itemban add attribute minecraft:generic.max_health");
            game.run("save");
        } finally {
            game.close();
        }
        // Dev is an operator and bypasses the bans; Bob is not.
        assertTrue(savedAttributes(dir, "Dev").contains("minecraft:generic.max_health"));
        assertFalse(savedAttributes(dir, "Bob").contains("minecraft:generic.max_health"));
    }

    private static String savedAttributes(Path dir, String name) throws Exception {
        // The file is named by the offline UUID, derived from the player name prefixed with
        // "OfflinePlayer:", so it can be found after the server is gone.
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        // Reads the player's data file and turns its Attributes list into text, so a plain
        // contains check finds an attribute name.
        return NbtIo.m_128937_(dir.resolve("world/playerdata/" + id + ".dat").toFile()).m_128437_("Attributes", 10).toString();
    }
}
