/*
 * Keeps an ordered list of document values in a raw ArrayList. It offers positional reads, casting
 * helpers, appends that wrap plain Java values, a sort of dictionaries by several keys, and a deep
 * copy. Every write here goes through the typed items() view and JsonObject.wrap. The list
 * therefore holds only JsonValue instances or null, as long as callers add through these methods,
 * and the casting reads rely on that.
 */
package json;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * An array of the document model (a property list's &lt;array&gt;, a JSON array).
 *
 * <p>{@link #items} is left as a raw list: the callers read an array as a list of the kind it
 * holds (dictionaries, point data, strings), and a raw list lets each take it that way.
 */
public class JsonArray extends JsonValue {
    private static final long serialVersionUID = 1L;

    @SuppressWarnings("rawtypes")
    public final ArrayList items;

    public JsonArray() {
        items = new ArrayList<JsonValue>();
    }

    /** An empty array with room for capacity values. */
    public JsonArray(int capacity) {
        items = new ArrayList<JsonValue>(capacity);
    }

    public JsonArray(JsonValue... values) {
        items = new ArrayList<JsonValue>(values.length);
        // items() is the same list seen as ArrayList<JsonValue>; the unchecked cast does nothing
        // at run time.
        Collections.addAll(items(), values);
    }

    @SuppressWarnings("unchecked")
    private ArrayList<JsonValue> items() {
        return (ArrayList<JsonValue>) items;
    }

    public int size() {
        return items.size();
    }

    // ---- reading ------------------------------------------------------------------------------

    public JsonValue get(int index) {
        // An entry that is not a JsonValue, put there through the public raw list, fails here with
        // a ClassCastException.
        return (JsonValue) items.get(index);
    }

    /** Same as {@link #get(int)}. */
    public JsonValue objectAt(int index) {
        return get(index);
    }

    /** Same as {@link #get(int)}. */
    public JsonValue objectAtIndex(int index) {
        return get(index);
    }

    /** The dictionary at index (a ClassCastException when it is not one). */
    public JsonObject getObject(int index) {
        return (JsonObject) get(index);
    }

    /** Same as {@link #getObject(int)}. */
    public JsonObject getRecord(int index) {
        return getObject(index);
    }

    /** The value's text, as {@link JsonObject#getString(String)} gives it; null for a null entry. */
    public String getString(int index) {
        JsonValue value = get(index);
        return value != null ? value.toString() : null;
    }

    /** The last value, or null when the array is empty. */
    public JsonValue last() {
        return items.isEmpty() ? null : get(items.size() - 1);
    }

    /**
     * The dictionary at index, adding empty dictionaries up to it first when the array is shorter;
     * feeds that fill entries by position use it when an entry may not exist yet.
     */
    public JsonObject getOrCreate(int index) {
        // Example: with 2 entries and index 4, three empty dictionaries are added, at positions 2,
        // 3 and 4.
        while (items.size() <= index) {
            items().add(new JsonObject());
        }
        // An existing entry at index is not replaced, so if it is not a dictionary the cast fails.
        return getObject(index);
    }

    // ---- writing ------------------------------------------------------------------------------

    /** Appends value, turned into a model value as {@link JsonObject#wrap(Object)} does. */
    public void add(Object value) {
        // Null is appended as a null entry, since wrap gives null back.
        items().add(JsonObject.wrap(value));
    }

    /** Same as {@link #add(Object)}. */
    public void append(Object value) {
        add(value);
    }

    public JsonValue remove(int index) {
        return (JsonValue) items.remove(index);
    }

    /** Removes the first entry equal to value; true when there was one. */
    public boolean remove(Object value) {
        // Matching uses each value's equals, so a JsonString "1" does not remove the integer 1.
        return items.remove(value);
    }

    public void clear() {
        items.clear();
    }

    /**
     * Sorts the dictionaries of this array by their value under key, and where those are equal
     * by the value under each further key. Numbers compare as numbers, dates as dates and
     * anything else by its text without regard to case; a missing value comes first. The sort is
     * stable, so entries that compare equal keep their order.
     */
    public void sort(boolean ascending, String... keys) {
        Comparator<JsonValue> order = (a, b) -> {
            for (String key : keys) {
                int result = compare(valueOf(a, key), valueOf(b, key));
                if (result != 0) return result;
            }
            return 0;
        };
        // reversed() flips the whole order, so in a descending sort the missing values come last.
        // An entry that is not a dictionary counts as missing under every key.
        Collections.sort(items(), ascending ? order : order.reversed());
    }

    private static JsonValue valueOf(JsonValue entry, String key) {
        return entry instanceof JsonObject ? ((JsonObject) entry).get(key) : null;
    }

    static int compare(JsonValue a, JsonValue b) {
        // Null sorts before any value, and two nulls are equal.
        if (a == null || b == null) return a == null ? (b == null ? 0 : -1) : 1;
        if (a instanceof DoubleValue && b instanceof DoubleValue) {
            // Booleans are DoubleValues too, so false (0) sorts before true (1), and both sort
            // among the numbers.
            return Double.compare(((DoubleValue) a).value, ((DoubleValue) b).value);
        }
        if (a instanceof DateConverter && b instanceof DateConverter) {
            return ((DateConverter) a).date.compareTo(((DateConverter) b).date);
        }
        // Mixed kinds compare as text, so the number 10 sorts before the string "9" because "1"
        // comes before "9".
        int result = a.toString().compareToIgnoreCase(b.toString());
        // The case-sensitive tie-break gives a fixed order to "a" and "A", which are equal when
        // case is ignored.
        return result != 0 ? result : a.toString().compareTo(b.toString());
    }

    /** A deep copy: changing the copy or anything in it leaves this array as it is. */
    @Override
    public JsonArray copy() {
        JsonArray copy = new JsonArray(items.size());
        for (Object item : items) {
            // Null entries stay null; every other entry copies itself through its own copy().
            copy.items().add(item != null ? ((JsonValue) item).copy() : null);
        }
        return copy;
    }

    /** The JSON text, for logs and debugging. */
    @Override
    public String toString() {
        return toJsonString();
    }

    /** Arrays are equal when they hold equal values in the same order. */
    @Override
    public boolean equals(Object o) {
        // List equality compares entry by entry with each value's equals, so both the order and
        // the kind of each number count.
        return o instanceof JsonArray && ((JsonArray) o).items.equals(items);
    }

    @Override
    public int hashCode() {
        return items.hashCode();
    }
}
