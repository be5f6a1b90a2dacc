/*
 * Lists the kinds of region shape, read from text by a case-insensitive parse.
 */
package com.core.dream_sakura.region;

import java.util.Locale;

public enum ShapeType {
    BOX,
    SPHERE,
    CYLINDER,
    CHUNK;

    /**
     * Case-insensitive match. Unknown names throw IllegalArgumentException.
     */
    public static ShapeType parse(String value) {
        return valueOf(value.trim().toUpperCase(Locale.ROOT));
    }
}
