package com.core.dream_sakura.region;

import java.util.Locale;

/** Legacy shape flag: SUBTRACT shapes are stored as PUBLIC areas. */
public enum ShapeOperation {
    ADD,
    SUBTRACT;

    /**
     * Case-insensitive match. Unknown names throw IllegalArgumentException.
     */
    public static ShapeOperation parse(String value) {
        return valueOf(value.trim().toUpperCase(Locale.ROOT));
    }
}
