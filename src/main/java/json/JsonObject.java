/*
 * Holds keyed document values in insertion order. Its typed reads convert between numbers, flags,
 * strings and dates, and its writes turn plain Java values into model values through wrap. Every
 * put passes through wrap, so the map holds only JsonValue instances unless callers write to the
 * public map directly; the casting reads assume this. A key stored with null is removed, so it
 * reads the same as a missing one.
 */
package json;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * A dictionary of the document model (a property list's &lt;dict&gt;, a JSON object).
 *
 * <p>Setters take the value first and the key second, as the app has always called them
 * ({@code put(value, key)}). Getters are forgiving about the value's kind, since the same key can
 * come as a number from one feed and as a string from another: {@code getInt} parses a string,
 * {@code getString} gives a number's text, and a missing key gives null, 0 or false.
 *
 * <p>Several getters and setters have a second name that parts of the app use; each one is the
 * same operation as the method it hands on to.
 */
public class JsonObject extends JsonValue {
    private static final long serialVersionUID = 1L;

    /**
     * The entries, in the order they were added (the order of the document), each a JsonValue.
     * It is typed with Object values because callers take it as a plain map of the entries.
     */
    public final HashMap<String, Object> map = new LinkedHashMap<>();

    public JsonObject() {
    }

    // ---- reading ------------------------------------------------------------------------------

    /** The value under key, or null. */
    public JsonValue get(String key) {
        // The cast fails with a ClassCastException if a value other than a JsonValue was put
        // straight into the map.
        return (JsonValue) map.get(key);
    }

    /** Same as {@link #get(String)}. */
    public JsonValue objectForKey(String key) {
        return get(key);
    }

    /** Same as {@link #get(String)}. */
    public JsonValue getValue(String key) {
        return get(key);
    }

    public boolean has(String key) {
        // Since put removes a key on null, a key added through put is present only with a value.
        return map.containsKey(key);
    }

    /** A copy of the keys, so that the caller may change the dictionary while it walks them. */
    public String[] keys() {
        return map.keySet().toArray(new String[0]);
    }

    /** A string as it is, any other value as its text (a number's digits), null when missing. */
    public String getString(String key) {
        JsonValue value = get(key);
        // A dictionary or array gives its JSON text here and a date its ISO text, so the result is
        // not limited to strings and numbers.
        return value != null ? value.toString() : null;
    }

    /** Same as {@link #getString(String)}. */
    public String stringForKey(String key) {
        return getString(key);
    }

    /** As {@link #getString(String)}, but "" when missing. */
    public String optString(String key) {
        String value = getString(key);
        return value != null ? value : "";
    }

    /** A number or flag as a double, a string parsed; 0 when missing or not a number. */
    public double getDouble(String key) {
        JsonValue value = get(key);
        // A boolean reads as 1.0 or 0.0.
        if (value instanceof DoubleValue) return ((DoubleValue) value).value;
        if (value instanceof JsonString) return ((JsonString) value).doubleValue();
        // Dates, dictionaries and arrays also read as 0.
        return 0.0;
    }

    public float getFloat(String key) {
        return (float) getDouble(key);
    }

    public long getLong(String key) {
        JsonValue value = get(key);
        if (value instanceof DoubleValue) return ((DoubleValue) value).longValue;
        if (value instanceof JsonString) {
            try {
                // The long parse comes first to keep whole numbers above 2^53 exact. Text such as
                // "12.7" falls back to the double parse and gives 12.
                return Long.parseLong(((JsonString) value).value.trim());
            } catch (NumberFormatException e) {
                return (long) ((JsonString) value).doubleValue();
            }
        }
        return 0L;
    }

    public int getInt(String key) {
        // Values outside the int range wrap, as the cast keeps only the low 32 bits.
        return (int) getLong(key);
    }

    /** Same as {@link #getInt(String)}. */
    public int intForKey(String key) {
        return getInt(key);
    }

    /**
     * A flag: a boolean or a non-zero number, or a string that reads "true", "yes" or a
     * non-zero number (feeds send flags in all these forms). False when missing.
     */
    public boolean getBoolean(String key) {
        JsonValue value = get(key);
        if (value instanceof DoubleValue) return ((DoubleValue) value).booleanValue();
        if (value instanceof JsonString) {
            String text = ((JsonString) value).value.trim();
            // Example: "2" and "YES" give true, while "no", "0" and "abc" give false, since text
            // that is not a number parses as 0.
            return text.equalsIgnoreCase("true") || text.equalsIgnoreCase("yes") || ((JsonString) value).doubleValue() != 0.0;
        }
        return false;
    }

    /** Same as {@link #getBoolean(String)}. */
    public boolean boolForKey(String key) {
        return getBoolean(key);
    }

    /**
     * A date value's date. A number is taken as seconds since 2001 and a string as an ISO 8601
     * time, the forms a date has after a trip through JSON. Null when missing or unreadable.
     */
    public Date getDate(String key) {
        JsonValue value = get(key);
        if (value instanceof DateConverter) return ((DateConverter) value).date;
        // Example: the number 0 gives 2001-01-01 00:00:00 UTC.
        if (value instanceof DoubleValue) return DateConverter.toDate(((DoubleValue) value).value);
        // The text is handed to XmlParser.parseIsoDate, and its result is returned as it is.
        if (value instanceof JsonString) return XmlParser.parseIsoDate(((JsonString) value).value);
        return null;
    }

    /** The dictionary under key, or null when there is none. */
    public JsonObject getObject(String key) {
        JsonValue value = get(key);
        return value instanceof JsonObject ? (JsonObject) value : null;
    }

    /** Same as {@link #getObject(String)}. */
    public JsonObject getRecord(String key) {
        return getObject(key);
    }

    /** The array under key, or null when there is none. */
    public JsonArray getArray(String key) {
        JsonValue value = get(key);
        return value instanceof JsonArray ? (JsonArray) value : null;
    }

    /** Same as {@link #getArray(String)}. */
    public JsonArray arrayForKey(String key) {
        return getArray(key);
    }

    /** Same as {@link #getArray(String)}. */
    public JsonArray getList(String key) {
        return getArray(key);
    }

    // ---- writing ------------------------------------------------------------------------------

    /**
     * Stores value under key. A JsonValue is stored as it is; a String, Boolean, Number, Date or
     * byte[] is stored as the matching value (see {@link #wrap(Object)}); null removes the key.
     */
    public void put(Object value, String key) {
        // A null value is never stored, which is what lets a missing key and a null value read the
        // same.
        if (value == null) {
            map.remove(key);
        } else {
            // Replacing an existing key keeps its place in the order, since a LinkedHashMap orders
            // entries by their first insertion.
            map.put(key, wrap(value));
        }
    }

    /** Same as {@link #put(Object, String)}. */
    public void putValue(Object value, String key) {
        put(value, key);
    }

    /** Same as {@link #put(Object, String)}. */
    public void putObject(Object value, String key) {
        put(value, key);
    }

    /** Same as {@link #put(Object, String)}. */
    public void putString(Object value, String key) {
        put(value, key);
    }

    /** Same as {@link #put(Object, String)}. */
    public void set(Object value, String key) {
        put(value, key);
    }

    /** Same as {@link #put(Object, String)}. */
    public void putElement(Object value, String key) {
        put(value, key);
    }

    /** Removes key and gives its value, or null. */
    public JsonValue remove(String key) {
        return (JsonValue) map.remove(key);
    }

    /**
     * Adds the entries of another dictionary's map, replacing the values of keys already here, so
     * that keys missing from entries keep their old values.
     */
    public void putAll(java.util.Map<String, ?> entries) {
        // The values are stored as given, without wrap, so each one must already be a JsonValue
        // for the casting reads to work. A null value is stored too, rather than removing the key.
        map.putAll(entries);
    }

    /** The model value for a plain Java value; integers keep their integer kind. */
    public static JsonValue wrap(Object value) {
        // A value that is already a model value, or null, is returned unchanged, so a dictionary
        // put in two places is shared rather than copied.
        if (value == null || value instanceof JsonValue) return (JsonValue) value;
        if (value instanceof String) return new JsonString((String) value);
        // A Boolean becomes the plain boolean kind, which equals a BooleanValue holding the same
        // flag.
        if (value instanceof Boolean) return new DoubleValue(((Boolean) value).booleanValue());
        if (value instanceof Double || value instanceof Float) return new DoubleValue(((Number) value).doubleValue());
        // Other numbers go through longValue, so an Integer becomes INTEGER and a BigDecimal of
        // 2.5 becomes the integer 2.
        if (value instanceof Number) return new DoubleValue(((Number) value).longValue());
        if (value instanceof Date) return new DateConverter((Date) value);
        if (value instanceof byte[]) return new ConfigBytes((byte[]) value);
        // Other text types, such as a StringBuilder, are stored as a snapshot of their current
        // text.
        if (value instanceof CharSequence) return new JsonString(value.toString());
        throw new IllegalArgumentException("no document value for " + value.getClass().getName());
    }

    /** A deep copy: changing the copy or anything in it leaves this dictionary as it is. */
    @Override
    public JsonObject copy() {
        JsonObject copy = new JsonObject();
        for (java.util.Map.Entry<String, Object> entry : map.entrySet()) {
            // Each value copies itself, so dictionaries and arrays inside are rebuilt while
            // final-field values are shared.
            copy.map.put(entry.getKey(), ((JsonValue) entry.getValue()).copy());
        }
        return copy;
    }

    /** The JSON text, for logs and debugging. */
    @Override
    public String toString() {
        return toJsonString();
    }

    /** Dictionaries are equal when they hold equal values under the same keys. */
    @Override
    public boolean equals(Object o) {
        // Map equality ignores the order of entries, so two dictionaries with the same entries in
        // different orders are equal.
        return o instanceof JsonObject && ((JsonObject) o).map.equals(map);
    }

    @Override
    public int hashCode() {
        return map.hashCode();
    }
}
