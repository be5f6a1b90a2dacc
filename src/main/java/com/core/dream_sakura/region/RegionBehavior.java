/*
 * Lists region behaviors, each with its own bit in a long mask and a short key that forms its GUI
 * translation key. The bits run from 1 << 0 to 1 << 11, so allMask returns 4095.
 */
package com.core.dream_sakura.region;

import java.util.Locale;

public enum RegionBehavior {
    BLOCK_BREAK(1L << 0, "break"),
    BLOCK_PLACE(1L << 1, "place"),
    BLOCK_MODIFY(1L << 2, "modify"),
    BLOCK_INTERACT(1L << 3, "block_interact"),
    CONTAINER_ACCESS(1L << 4, "container"),
    ITEM_USE(1L << 5, "item_use"),
    FLUID_USE(1L << 6, "fluid"),
    ENTITY_INTERACT(1L << 7, "entity_interact"),
    ENTITY_ATTACK(1L << 8, "entity_attack"),
    AUTOMATION(1L << 9, "automation"),
    EXPLOSIONS(1L << 10, "explosions"),
    ENVIRONMENT(1L << 11, "environment");

    private final long bit;
    private final String key;

    RegionBehavior(long bit, String key) {
        this.bit = bit;
        this.key = key;
    }

    public static long allMask() {
        long mask = 0L;
        for (var behavior : values()) mask |= behavior.bit;
        return mask;
    }

    /**
     * Null or blank input means BLOCK_BREAK. Otherwise the trimmed, uppercased text must equal an
     * enum name, so "item_use" matches but the key "container" throws.
     */
    public static RegionBehavior parse(String raw) {
        if (raw == null || raw.isBlank()) return BLOCK_BREAK;
        String normalized = raw.trim().toUpperCase(Locale.ROOT);
        for (var behavior : values()) if (behavior.name().equals(normalized)) return behavior;
        throw new IllegalArgumentException("Unknown region behavior: " + raw);
    }

    public long bit() { return bit; }
    public String translationKey() { return "gui.dream_region.behavior." + key; }
}
