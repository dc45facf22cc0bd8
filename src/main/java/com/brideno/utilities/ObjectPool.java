/*
 * Static null-to-default helpers with no state beyond one constant map.
 */
package com.brideno.utilities;

import java.util.Collections;
import java.util.Map;

/**
 * Null-safe values for the model getters: a missing string reads as "" and a missing map as one
 * shared empty map, so callers need no null checks.
 */
public class ObjectPool {

    /**
     * Collections.emptyMap is immutable, so a map returned for null must not be written to.
     */
    private static final Map<String, String> EMPTY_MAP = Collections.emptyMap();

    public static String valueString(String value) {
        return value == null ? "" : value;
    }

    public static Map<String, String> valueMapString(Map<String, String> value) {
        return value == null ? EMPTY_MAP : value;
    }
}
