/*
 * Keeps an incremental copy of selected world files in a folder beside the world, plus a
 * properties manifest that records each file's size, modification time and SHA-256. Server events
 * drive it: start arms the schedule, and end-of-tick and overworld save events call schedule,
 * which hands runBackup to one background thread while no earlier run is still going. On stop the
 * pending run is awaited, one more run happens on the stopping thread, and a clean-shutdown marker
 * is written only if that run had no unstable files and no errors. At the next start the marker
 * triggers an audit of world files against the manifest, and then the marker is deleted.
 */
package com.core.dream_sakura.backup;

import com.core.dream_sakura.config.DreamSakuraConfig;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.AtomicMoveNotSupportedException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.BasicFileAttributes;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.level.LevelEvent;
import net.minecraftforge.event.server.ServerAboutToStartEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

@Mod.EventBusSubscriber(modid = "dream_sakura")
public final class ExternalWorldBackupService {
    private static final Logger LOGGER = LogManager.getLogger("dream_sakura.external_backup");
    private static final String MANIFEST_NAME = "manifest.properties";
    private static final String CLEAN_MARKER_NAME = "clean-shutdown.marker";
    /**
     * 65536 bytes per read while hashing.
     */
    private static final int BUFFER_SIZE = 64 * 1024;
    /**
     * Guards activeTask. Both schedule and onServerStopped read or replace it.
     */
    private static final Object TASK_LOCK = new Object();
    /**
     * With one worker thread, queued backup runs never overlap each other. The thread is a daemon,
     * so it does not keep the JVM alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor(action -> {
        Thread thread = new Thread(action, "DreamSakura-External-Backup");
        thread.setDaemon(true);
        return thread;
    });

    /**
     * Starts out completed, so the first schedule call finds no run in progress and can submit
     * one.
     */
    private static CompletableFuture<Void> activeTask = CompletableFuture.completedFuture(null);
    /**
     * The m_129921_ value at or after which schedule may start the next run.
     */
    private static long nextBackupTick;

    private ExternalWorldBackupService() {
    }

    @SubscribeEvent
    public static void onServerAboutToStart(ServerAboutToStartEvent event) {
        if (!DreamSakuraConfig.getEnableExternalWorldBackupSafely()) {
            return;
        }

        Path worldRoot = worldRoot(event.getServer());
        // The audit needs the marker from the last clean stop, so it must run before the marker is
        // deleted below. Deleting it means a crash leaves no marker, and the next start then skips
        // the audit.
        auditOfflineChanges(worldRoot);
        try {
            Files.deleteIfExists(backupRoot(worldRoot).resolve(CLEAN_MARKER_NAME));
        } catch (IOException exception) {
            LOGGER.warn("Could not clear external backup clean marker", exception);
        }
    }

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        if (!DreamSakuraConfig.getEnableExternalWorldBackupSafely()) {
            return;
        }

        // Setting it to the current value lets the schedule call below pass its check, so a run
        // starts right away.
        nextBackupTick = event.getServer().m_129921_();
        schedule(event.getServer());
    }

    @SubscribeEvent
    public static void onLevelSave(LevelEvent.Save event) {
        // The config is not checked here because schedule checks it.
        if (event.getLevel() instanceof ServerLevel level
                && level.m_46472_().equals(Level.f_46428_)) {
            schedule(level.m_7654_());
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the END phase is handled, so each tick is checked once.
        if (event.phase != TickEvent.Phase.END
                || !DreamSakuraConfig.getEnableExternalWorldBackupSafely()) {
            return;
        }

        if (event.getServer().m_129921_() >= nextBackupTick) {
            schedule(event.getServer());
        }
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        if (!DreamSakuraConfig.getEnableExternalWorldBackupSafely()) {
            return;
        }

        CompletableFuture<Void> pending;
        synchronized (TASK_LOCK) {
            pending = activeTask;
        }
        try {
            // The exceptionally handler in schedule already logs failures and completes with null.
            // The catch still keeps shutdown going if join throws.
            pending.join();
        } catch (RuntimeException exception) {
            LOGGER.error("Pending external backup failed during server shutdown", exception);
        }

        Path worldRoot = worldRoot(event.getServer());
        // This last run happens on the stopping thread and only after the background run has
        // finished, so the two never touch the manifest at the same time.
        BackupResult result = runBackup(worldRoot);
        if (result.complete()) {
            writeCleanMarker(backupRoot(worldRoot), result);
        }
    }

    private static void schedule(MinecraftServer server) {
        // Called from ticks and from saves. Both guards apply to every caller.
        if (!DreamSakuraConfig.getEnableExternalWorldBackupSafely()
                || server.m_129921_() < nextBackupTick) {
            return;
        }

        int intervalMinutes = DreamSakuraConfig.getExternalWorldBackupIntervalMinutesSafely();
        // The value moves forward before the busy check below, so a call that finds a run still
        // active skips this slot instead of retrying on the next tick. For example, 30 minutes at
        // 1000 gives 1000 + 30 × 60 × 20 = 37000. The long literals keep the product from
        // overflowing int.
        nextBackupTick = server.m_129921_() + intervalMinutes * 60L * 20L;
        Path worldRoot = worldRoot(server);
        synchronized (TASK_LOCK) {
            if (!activeTask.isDone()) {
                return;
            }
            activeTask = CompletableFuture.runAsync(() -> runBackup(worldRoot), EXECUTOR)
                    .exceptionally(exception -> {
                        LOGGER.error("External world backup task failed", exception);
                        return null;
                    });
        }
    }

    /**
     * Compares each source file with its manifest entry and copies only files whose size or time
     * differ. Each file lands in exactly one counter: copied, unchanged, unstable or errors.
     * Manifest entries for files that no longer exist are then retired, and the updated manifest
     * is saved.
     */
    private static BackupResult runBackup(Path worldRoot) {
        Path backupRoot = backupRoot(worldRoot);
        Properties manifest = loadManifest(backupRoot);
        int copied = 0;
        int unchanged = 0;
        int unstable = 0;
        int errors = 0;

        try {
            Files.createDirectories(backupRoot.resolve("current"));
            List<Path> sources = backupSources(worldRoot);
            // Collects every key found on disk this run, so the second loop can find manifest keys
            // whose files are gone.
            Set<String> seen = new HashSet<>(sources.size());

            for (Path source : sources) {
                Path relative = worldRoot.relativize(source);
                String key = manifestKey(relative);
                seen.add(key);
                try {
                    BasicFileAttributes attributes =
                            Files.readAttributes(source, BasicFileAttributes.class);
                    ManifestEntry previous = ManifestEntry.parse(manifest.getProperty(key));
                    // The fast path uses only size and millisecond modification time, so no hash
                    // is computed. A missing or malformed entry parses to null, which forces a
                    // copy.
                    if (previous != null && previous.matches(attributes)) {
                        unchanged++;
                        continue;
                    }

                    CopyResult copy = copyStableFile(source, relative, backupRoot, previous);
                    // Null means the source changed during the copy. Its manifest entry stays as
                    // it was, so the next run tries again.
                    if (copy == null) {
                        unstable++;
                        continue;
                    }
                    manifest.setProperty(key, copy.entry().serialize());
                    copied++;
                } catch (IOException | RuntimeException exception) {
                    errors++;
                    LOGGER.warn("Could not back up {}", source, exception);
                }
            }

            // Iterates over a copy of the names because removeDeletedMirror removes keys from the
            // manifest.
            for (String key : new ArrayList<>(manifest.stringPropertyNames())) {
                if (seen.contains(key)) {
                    continue;
                }
                try {
                    removeDeletedMirror(key, backupRoot, manifest);
                } catch (IOException | RuntimeException exception) {
                    errors++;
                    LOGGER.warn("Could not remove deleted backup mirror {}", key, exception);
                }
            }
            // Reached only if scanning succeeded. An IOException from backupSources or from saving
            // skips the rest and counts as a single error.
            saveManifest(backupRoot, manifest);
        } catch (IOException exception) {
            errors++;
            LOGGER.error("Could not scan world files for external backup", exception);
        }

        BackupResult result = new BackupResult(copied, unchanged, unstable, errors);
        LOGGER.info(
                "External world backup at {}: {} copied, {} unchanged, {} unstable, {} errors",
                backupRoot,
                copied,
                unchanged,
                unstable,
                errors
        );
        return result;
    }

    /**
     * The key is dropped before its path is checked, so even an unusable key leaves the manifest.
     * A valid mirror is moved into history rather than deleted, so the last copy of a removed
     * world file can still be recovered.
     */
    private static void removeDeletedMirror(
            String key,
            Path backupRoot,
            Properties manifest
    ) throws IOException {
        manifest.remove(key);
        Path relative = safeRelativePath(key);
        if (relative == null) {
            return;
        }
        Path current = backupRoot.resolve("current").resolve(relative).normalize();
        Path currentRoot = backupRoot.resolve("current").toAbsolutePath().normalize();
        // Rejects a resolved path outside current/ and does nothing when no mirrored file exists.
        if (!current.startsWith(currentRoot) || !Files.isRegularFile(current)) {
            return;
        }
        rotateCurrent(current, relative, backupRoot);
    }

    /**
     * Copies the source to a temporary sibling of its mirror, then reads the source's attributes
     * again to make sure it did not change during the copy. It returns null if it did. Otherwise
     * it returns the new manifest entry, built from the post-copy size and time and the copy's
     * hash.
     */
    private static CopyResult copyStableFile(
            Path source,
            Path relative,
            Path backupRoot,
            ManifestEntry previous
    ) throws IOException {
        Path current = backupRoot.resolve("current").resolve(relative);
        Files.createDirectories(current.getParent());
        // For example, current/region/r.0.0.mca is first written as current/region/r.0.0.mca.tmp.
        Path temporary = current.resolveSibling(current.getFileName() + ".tmp");

        BasicFileAttributes before =
                Files.readAttributes(source, BasicFileAttributes.class);
        try {
            Files.copy(
                    source,
                    temporary,
                    StandardCopyOption.REPLACE_EXISTING,
                    StandardCopyOption.COPY_ATTRIBUTES
            );
            BasicFileAttributes after =
                    Files.readAttributes(source, BasicFileAttributes.class);
            // A size of 4096 before and 8192 after, or any change in the millisecond time, means
            // the copy may be torn, so it is thrown away.
            if (before.size() != after.size()
                    || before.lastModifiedTime().toMillis()
                    != after.lastModifiedTime().toMillis()) {
                return null;
            }

            String hash = sha256(temporary);
            // Same content with only a new time: the existing mirror is kept and just the manifest
            // entry is refreshed, so the next run counts the file as unchanged.
            if (previous != null && hash.equals(previous.sha256()) && Files.isRegularFile(current)) {
                Files.deleteIfExists(temporary);
            } else {
                if (Files.isRegularFile(current)) {
                    // The previous version goes to history before being replaced, and the history
                    // for that file is then trimmed.
                    rotateCurrent(current, relative, backupRoot);
                }
                atomicMove(temporary, current);
                pruneHistory(
                        relative,
                        backupRoot,
                        DreamSakuraConfig.getExternalWorldBackupHistorySafely()
                );
            }

            return new CopyResult(new ManifestEntry(
                    after.size(),
                    after.lastModifiedTime().toMillis(),
                    hash
            ));
        } finally {
            // After a successful move this does nothing. Otherwise it removes the leftover copy
            // from an unstable or failed attempt.
            Files.deleteIfExists(temporary);
        }
    }

    /**
     * Moves a mirrored file to history under a millisecond suffix. For example,
     * current/region/r.0.0.mca becomes history/region/r.0.0.mca.<millis>.bak.
     */
    private static void rotateCurrent(Path current, Path relative, Path backupRoot) throws IOException {
        Path historyBase = backupRoot.resolve("history").resolve(relative);
        Files.createDirectories(historyBase.getParent());
        Path history = historyBase.resolveSibling(
                historyBase.getFileName() + "." + System.currentTimeMillis() + ".bak"
        );
        atomicMove(current, history);
    }

    /**
     * Keeps the newest retained versions of one file, ordered by last-modified time, and deletes
     * the rest. A retained value of 0 deletes them all.
     */
    private static void pruneHistory(Path relative, Path backupRoot, int retained)
            throws IOException {
        Path historyBase = backupRoot.resolve("history").resolve(relative);
        Path directory = historyBase.getParent();
        if (directory == null || !Files.isDirectory(directory)) {
            return;
        }

        // The trailing dot limits matches to this file's own versions. For example, "level.dat."
        // does not match level.dat_old versions.
        String prefix = historyBase.getFileName() + ".";
        try (Stream<Path> files = Files.list(directory)) {
            List<Path> versions = files
                    .filter(path -> {
                        String name = path.getFileName().toString();
                        return name.startsWith(prefix) && name.endsWith(".bak");
                    })
                    .sorted(Comparator.comparingLong(ExternalWorldBackupService::lastModified).reversed())
                    .toList();
            for (int index = retained; index < versions.size(); index++) {
                Files.deleteIfExists(versions.get(index));
            }
        }
    }

    /**
     * Reports files that differ from the manifest saved at the last clean shutdown. It runs only
     * when the marker exists, and it only reports: no file is changed or restored.
     */
    private static void auditOfflineChanges(Path worldRoot) {
        Path backupRoot = backupRoot(worldRoot);
        Path cleanMarker = backupRoot.resolve(CLEAN_MARKER_NAME);
        if (!Files.isRegularFile(cleanMarker)) {
            return;
        }

        Properties manifest = loadManifest(backupRoot);
        List<String> changed = new ArrayList<>();
        try {
            for (Path source : backupSources(worldRoot)) {
                Path relative = worldRoot.relativize(source);
                String key = manifestKey(relative);
                ManifestEntry expected = ManifestEntry.parse(manifest.getProperty(key));
                if (expected == null) {
                    changed.add(key + " (new file)");
                    continue;
                }

                BasicFileAttributes actual =
                        Files.readAttributes(source, BasicFileAttributes.class);
                boolean mismatch = !expected.matches(actual);
                // A change that keeps size and time passes the quick check. For the critical files
                // the full hash is compared as well.
                if (!mismatch && isCriticalNbt(relative)) {
                    mismatch = !expected.sha256().equals(sha256(source));
                }
                if (mismatch) {
                    changed.add(key);
                }
            }

            // The second pass finds manifest entries whose path is unusable or whose file is gone.
            for (String key : manifest.stringPropertyNames()) {
                Path relative = safeRelativePath(key);
                if (relative == null) {
                    changed.add(key + " (invalid manifest path)");
                    continue;
                }
                Path source = worldRoot.resolve(relative).normalize();
                if (!source.startsWith(worldRoot)) {
                    changed.add(key + " (invalid manifest path)");
                } else if (!Files.isRegularFile(source)) {
                    changed.add(key + " (missing file)");
                }
            }
        } catch (IOException exception) {
            LOGGER.warn("Could not complete external backup startup audit", exception);
            return;
        }

        // An I/O error above returns early, so neither a pass nor an alert is reported.
        if (changed.isEmpty()) {
            LOGGER.info("External backup startup audit passed for {}", worldRoot);
            return;
        }

        // Each alert gets its own file named with the current millisecond. It holds three header
        // lines and up to 200 entries, while the log still reports the full count.
        Path alert = backupRoot.resolve("tamper-alert-" + System.currentTimeMillis() + ".txt");
        List<String> report = new ArrayList<>();
        report.add("Dream Sakura detected files changed after the last clean server shutdown.");
        report.add("Inspect current/ and history/ before accepting or restoring these files.");
        report.add("Detected at: " + Instant.now());
        report.addAll(changed.stream().limit(200).toList());
        try {
            Files.createDirectories(backupRoot);
            Files.write(alert, report, StandardCharsets.UTF_8);
        } catch (IOException exception) {
            LOGGER.error("Could not write external backup tamper alert", exception);
        }
        LOGGER.error(
                "Detected {} world files changed after clean shutdown; report: {}",
                changed.size(),
                alert
        );
    }

    /**
     * Returns matching regular files in sorted path order, or an empty list if the world folder is
     * missing.
     */
    private static List<Path> backupSources(Path worldRoot) throws IOException {
        if (!Files.isDirectory(worldRoot)) {
            return List.of();
        }

        try (Stream<Path> paths = Files.walk(worldRoot)) {
            return paths.filter(Files::isRegularFile)
                    .filter(path -> shouldBackUp(worldRoot.relativize(path)))
                    .sorted()
                    .toList();
        }
    }

    /**
     * Accepts the named level and region-data files, anything under region_snapshots, and .mca
     * files whose direct parent folder is named region, entities or poi. For example,
     * DIM-1/region/r.0.0.mca is accepted but region/r.0.0.mca.tmp is not.
     */
    private static boolean shouldBackUp(Path relative) {
        String key = manifestKey(relative);
        String fileName = relative.getFileName().toString();
        if (key.equals("level.dat")
                || key.equals("level.dat_old")
                || key.equals("data/dream_sakura_regions.dat")
                || key.equals("data/dream_sakura_regions.dat_old")
                || key.startsWith("dream_sakura/region_snapshots/")) {
            return true;
        }

        Path parent = relative.getParent();
        return fileName.endsWith(".mca")
                && parent != null
                && (parent.endsWith("region")
                || parent.endsWith("entities")
                || parent.endsWith("poi"));
    }

    private static boolean isCriticalNbt(Path relative) {
        String key = manifestKey(relative);
        // The prefix covers both dream_sakura_regions.dat and its _old copy.
        return key.startsWith("data/dream_sakura_regions.dat")
                || key.startsWith("dream_sakura/region_snapshots/");
    }

    private static Path worldRoot(MinecraftServer server) {
        return server.m_129843_(LevelResource.f_78182_).toAbsolutePath().normalize();
    }

    private static Path backupRoot(Path worldRoot) {
        // For example, /srv/saves/world maps to /srv/saves/world_dream_sakura_backup, outside the
        // folder that is being walked.
        Path parent = worldRoot.getParent();
        String name = worldRoot.getFileName() == null
                ? "world"
                : worldRoot.getFileName().toString();
        return (parent == null ? worldRoot : parent)
                .resolve(name + "_dream_sakura_backup")
                .toAbsolutePath()
                .normalize();
    }

    private static String manifestKey(Path relative) {
        // Uses forward slashes so manifest keys match on every operating system.
        return relative.toString().replace('\\', '/');
    }

    /**
     * Returns null for absolute keys, for keys that normalize to a path starting with "..", and
     * for strings Path.of rejects. For example, "a/../../x" normalizes to "../x" and is rejected.
     */
    private static Path safeRelativePath(String key) {
        try {
            Path relative = Path.of(key).normalize();
            if (relative.isAbsolute() || relative.startsWith("..")) {
                return null;
            }
            return relative;
        } catch (RuntimeException ignored) {
            return null;
        }
    }

    /**
     * A missing manifest yields empty properties, so every file counts as new. A read failure is
     * logged and the run continues with whatever properties were loaded.
     */
    private static Properties loadManifest(Path backupRoot) {
        Properties properties = new Properties();
        Path manifest = backupRoot.resolve(MANIFEST_NAME);
        if (!Files.isRegularFile(manifest)) {
            return properties;
        }

        try (InputStream input = Files.newInputStream(manifest)) {
            properties.load(input);
        } catch (IOException exception) {
            LOGGER.warn("Could not read external backup manifest {}", manifest, exception);
        }
        return properties;
    }

    /**
     * Writes a temporary file and then moves it into place, so the manifest's final name never
     * holds a half-written file.
     */
    private static void saveManifest(Path backupRoot, Properties properties) throws IOException {
        Files.createDirectories(backupRoot);
        Path manifest = backupRoot.resolve(MANIFEST_NAME);
        Path temporary = backupRoot.resolve(MANIFEST_NAME + ".tmp");
        try {
            try (OutputStream output = Files.newOutputStream(temporary)) {
                properties.store(output, "Dream Sakura external world backup");
            }
            atomicMove(temporary, manifest);
        } finally {
            Files.deleteIfExists(temporary);
        }
    }

    /**
     * The marker records when the run finished and what the BackupResult record's toString
     * produced. Failure to write it is only logged.
     */
    private static void writeCleanMarker(Path backupRoot, BackupResult result) {
        try {
            Files.createDirectories(backupRoot);
            Files.writeString(
                    backupRoot.resolve(CLEAN_MARKER_NAME),
                    "Clean backup completed at " + Instant.now()
                            + System.lineSeparator() + result + System.lineSeparator(),
                    StandardCharsets.UTF_8
            );
        } catch (IOException exception) {
            LOGGER.error("Could not write external backup clean marker", exception);
        }
    }

    /**
     * Streams the whole file through the digest and returns 64 lowercase hex characters.
     */
    private static String sha256(Path path) throws IOException {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            try (InputStream input = new DigestInputStream(Files.newInputStream(path), digest)) {
                byte[] buffer = new byte[BUFFER_SIZE];
                while (input.read(buffer) >= 0) {
                    // The digest is updated as the DigestInputStream is read.
                }
            }
            // Reading to end of stream has already fed every byte to the digest.
            return HexFormat.of().formatHex(digest.digest());
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException("SHA-256 is unavailable", exception);
        }
    }

    private static long lastModified(Path path) {
        try {
            return Files.getLastModifiedTime(path).toMillis();
        } catch (IOException ignored) {
            // An unreadable time sorts last in pruneHistory's newest-first order, so such files
            // are pruned first.
            return Long.MIN_VALUE;
        }
    }

    private static void atomicMove(Path source, Path destination) throws IOException {
        Files.createDirectories(destination.getParent());
        try {
            Files.move(
                    source,
                    destination,
                    StandardCopyOption.ATOMIC_MOVE,
                    StandardCopyOption.REPLACE_EXISTING
            );
        } catch (AtomicMoveNotSupportedException ignored) {
            // Falls back to a plain replacing move when the file system cannot move atomically.
            Files.move(source, destination, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    private record CopyResult(ManifestEntry entry) {
    }

    /**
     * Stored in the manifest as "size|modified|sha256", for example "4096|1700000000000|<hex>".
     */
    private record ManifestEntry(long size, long modified, String sha256) {
        private static ManifestEntry parse(String value) {
            if (value == null) {
                return null;
            }
            // The limit of 3 keeps any further "|" inside the hash part. Fewer parts, or numbers
            // that fail to parse, give null.
            String[] parts = value.split("\\|", 3);
            if (parts.length != 3) {
                return null;
            }
            try {
                return new ManifestEntry(
                        Long.parseLong(parts[0]),
                        Long.parseLong(parts[1]),
                        parts[2]
                );
            } catch (NumberFormatException ignored) {
                return null;
            }
        }

        private boolean matches(BasicFileAttributes attributes) {
            // Compares the size and the time at millisecond precision, matching how entries are
            // recorded.
            return size == attributes.size()
                    && modified == attributes.lastModifiedTime().toMillis();
        }

        private String serialize() {
            return size + "|" + modified + "|" + sha256;
        }
    }

    private record BackupResult(int copied, int unchanged, int unstable, int errors) {
        private boolean complete() {
            // Only a fully complete run earns the clean-shutdown marker.
            return unstable == 0 && errors == 0;
        }
    }
}
