/*
 * Region modes; parse upper-cases with Locale.ROOT and then requires an exact constant name.
 */
package com.core.dream_sakura.region;

import java.util.Locale;

public enum RegionMode {
    CLAIM,
    IMMUTABLE;

    public static RegionMode parse(String value) {
        return RegionMode.valueOf(value.toUpperCase(Locale.ROOT));
    }
}
