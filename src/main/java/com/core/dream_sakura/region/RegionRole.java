package com.core.dream_sakura.region;

import java.util.Locale;

/** Ordered from least to most rights; atLeast compares by declaration order. */
public enum RegionRole {
    VISITOR,
    BUILDER,
    ADMIN,
    OWNER;

    /**
     * Case-insensitive match. Unknown names throw IllegalArgumentException.
     */
    public static RegionRole parse(String value) {
        return valueOf(value.trim().toUpperCase(Locale.ROOT));
    }

    public boolean atLeast(RegionRole other) {
        return ordinal() >= other.ordinal();
    }
}
