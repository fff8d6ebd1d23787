/*
 * Wraps string building and JsonObject number setting in static calls. concat appends each part
 * through StringBuilder.append(Object), so each part gives what String.valueOf gives, and the two
 * putters store an int as a DoubleValue.
 */
package util;

import json.DoubleValue;
import json.JsonObject;

/**
 * Small helpers for building texts and setting numbers, shared by the feeds and screens.
 */
public final class StringUtils {
    private StringUtils() {
    }

    /**
     * The texts of the parts joined in order; a null part gives "null", as string concatenation
     * does. A StringBuilder part gives what it holds, so {@code concat(new StringBuilder(), a, b)}
     * is {@code a + b}.
     */
    public static String concat(Object... parts) {
        StringBuilder out = new StringBuilder();
        // No parts give an empty string.
        for (Object part : parts) out.append(part);
        return out.toString();
    }

    /** Same as {@link #concat(Object...)}. */
    public static String buildString(Object... parts) {
        return concat(parts);
    }

    /** prefix, then the number, then suffix. */
    public static String concatNumber(int number, String suffix, String prefix) {
        // The parameters come as number, suffix, prefix, so concatNumber(3, " km", "Lift ") gives
        // "Lift 3 km".
        return prefix + number + suffix;
    }

    /** prefix followed by the value's text. */
    public static String prefixed(Object value, String prefix) {
        return prefix + value;
    }

    /** The error for an entry that should not be there, naming its position and the list. */
    public static IllegalStateException stateError(int index, Object list) {
        // The list's text comes from its toString.
        return new IllegalStateException("Unexpected entry at index " + index + " of " + list);
    }

    /** Stores the integer under key in dict (value first, as the dictionaries take it). */
    public static void putInt(int value, JsonObject dict, String key) {
        // The int widens to a double, so 5 is stored as the number 5.0.
        dict.put(new DoubleValue(value), key);
    }

    /** Same as {@link #putInt(int, JsonObject, String)}. */
    public static void putNumber(int value, JsonObject dict, String key) {
        putInt(value, dict, key);
    }
}
