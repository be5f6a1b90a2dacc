/*
 * Runs the external world backup across two server starts in a temporary directory. The config
 * file switches the feature on, and the world holds only level.dat and one region file. Each
 * Launcher start is stopped at once with quit, so only the backup work done at start and shutdown
 * runs. The first start must mirror the world into current and leave the clean-shutdown marker for
 * the next start to find.
 */
package com.core.dream_sakura.backup;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.launcher.Launcher;

class ExternalWorldBackupServiceTest {
    @Test
    void backsUpKeepsHistoryMarksCleanShutdownAndAuditsOfflineChanges(@TempDir Path dir) throws IOException {
        Files.createDirectories(dir.resolve("config"));
        Files.writeString(dir.resolve("config/dream_sakura-common.toml"), "enableExternalWorldBackup = true\n");
        Path region = dir.resolve("world/region/r.0.0.mca");
        Files.createDirectories(region.getParent());
        Files.writeString(dir.resolve("world/level.dat"), "level");
        Files.writeString(region, "chunk v1");
        // The backup folder sits beside the world folder, not inside it.
        Path backup = dir.resolve("world_dream_sakura_backup");

        Launcher.start(dir).run("quit");
        assertEquals("chunk v1", Files.readString(backup.resolve("current/region/r.0.0.mca")));
        assertEquals("level", Files.readString(backup.resolve("current/level.dat")));
        assertTrue(Files.isRegularFile(backup.resolve("clean-shutdown.marker")));

        // Changed while the server was down: the next start reports it, then backs the new
        // version up and keeps the old one in history.
        Files.writeString(region, "chunk v2, edited offline");
        Launcher.start(dir).run("quit");
        List<Path> alerts = list(backup, "tamper-alert-");
        assertEquals(1, alerts.size());
        assertTrue(Files.readAllLines(alerts.get(0)).contains("region/r.0.0.mca"));
        assertEquals("chunk v2, edited offline", Files.readString(backup.resolve("current/region/r.0.0.mca")));
        // History copies are named after the file plus a suffix, so this prefix finds them.
        // Exactly one copy holding v1 means the old version was kept once.
        List<Path> history = list(backup.resolve("history/region"), "r.0.0.mca.");
        assertEquals(1, history.size());
        assertEquals("chunk v1", Files.readString(history.get(0)));
    }

    /**
     * Keeps only direct entries of the folder whose names start with the prefix. The stream is
     * closed by try-with-resources because Files.list holds the directory open.
     */
    private static List<Path> list(Path directory, String prefix) throws IOException {
        try (Stream<Path> files = Files.list(directory)) {
            return files.filter(file -> file.getFileName().toString().startsWith(prefix)).toList();
        }
    }
}
