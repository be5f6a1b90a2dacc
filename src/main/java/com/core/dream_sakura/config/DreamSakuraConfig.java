/*
 * Builds the mod's common ForgeConfigSpec in a static block and reads its four values through
 * getters. These getters fall back to each value's default while the spec has not been loaded, so
 * they can be called early in startup.
 */
package com.core.dream_sakura.config;

import net.minecraftforge.common.ForgeConfigSpec;

/**
 * The COMMON config. The Safely getters give the default while the spec is not loaded yet.
 */
public final class DreamSakuraConfig {
    public static final ForgeConfigSpec SPEC;
    private static final ForgeConfigSpec.BooleanValue ENABLE_XP_MERGE;
    private static final ForgeConfigSpec.BooleanValue ENABLE_EXTERNAL_WORLD_BACKUP;
    private static final ForgeConfigSpec.IntValue EXTERNAL_WORLD_BACKUP_INTERVAL_MINUTES;
    private static final ForgeConfigSpec.IntValue EXTERNAL_WORLD_BACKUP_HISTORY;

    static {
        // Every define call must come before build, because the built SPEC only holds values that
        // were defined on this builder.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        ENABLE_XP_MERGE = builder
                .comment("Merge nearby experience orbs into one.")
                .define("enableXpMerge", true);
        ENABLE_EXTERNAL_WORLD_BACKUP = builder
                .comment("Mirror the world folder into an external backup with history and an offline-change audit.")
                .define("enableExternalWorldBackup", false);
        // Allowed range is 1 to 1440 minutes, that is, from one minute up to one day. Out-of-range
        // entries are handled by Forge's range check.
        EXTERNAL_WORLD_BACKUP_INTERVAL_MINUTES = builder
                .comment("Minutes between external backups.")
                .defineInRange("externalWorldBackupIntervalMinutes", 30, 1, 1440);
        // The minimum is 0, so history can be turned off entirely; the maximum is 1000.
        EXTERNAL_WORLD_BACKUP_HISTORY = builder
                .comment("Older versions of each file kept in the backup history.")
                .defineInRange("externalWorldBackupHistory", 5, 0, 1000);
        SPEC = builder.build();
    }

    private DreamSakuraConfig() {
    }

    /**
     * A value's get is only used once SPEC reports that it is loaded. Before that, the getter
     * returns the value's default.
     */
    public static boolean getEnableXpMergeSafely() {
        return SPEC.isLoaded() ? ENABLE_XP_MERGE.get() : ENABLE_XP_MERGE.getDefault();
    }

    public static boolean getEnableExternalWorldBackupSafely() {
        return SPEC.isLoaded() ? ENABLE_EXTERNAL_WORLD_BACKUP.get() : ENABLE_EXTERNAL_WORLD_BACKUP.getDefault();
    }

    public static int getExternalWorldBackupIntervalMinutesSafely() {
        return SPEC.isLoaded() ? EXTERNAL_WORLD_BACKUP_INTERVAL_MINUTES.get() : EXTERNAL_WORLD_BACKUP_INTERVAL_MINUTES.getDefault();
    }

    public static int getExternalWorldBackupHistorySafely() {
        return SPEC.isLoaded() ? EXTERNAL_WORLD_BACKUP_HISTORY.get() : EXTERNAL_WORLD_BACKUP_HISTORY.getDefault();
    }
}
