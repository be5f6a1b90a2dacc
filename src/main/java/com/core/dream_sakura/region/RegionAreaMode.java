/*
 * Area policy of one shape; fromRegionMode maps IMMUTABLE to IMMUTABLE and every other mode, null
 * included, to CLAIM.
 */
package com.core.dream_sakura.region;

import java.util.Locale;

/** Effective area policy used by one shape. */
public enum RegionAreaMode {
    CLAIM, IMMUTABLE, PUBLIC;

    public static RegionAreaMode parse(String value) {
        return valueOf(value.toUpperCase(Locale.ROOT));
    }

    public static RegionAreaMode fromRegionMode(RegionMode mode) {
        return mode == RegionMode.IMMUTABLE ? IMMUTABLE : CLAIM;
    }
}
