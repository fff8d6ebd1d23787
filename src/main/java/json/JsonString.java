/*
 * Holds a text value and reads it as a number on demand, giving 0 when the text does not parse.
 */
package json;

/**
 * A string value. Feeds often send numbers as strings, so the numeric readers parse the text and
 * give 0 when it is not a number.
 */
public class JsonString extends JsonValue {
    private static final long serialVersionUID = 1L;

    public final String value;

    public JsonString(String value) {
        // Null becomes empty text, so value, toString and hashCode never meet null.
        this.value = value != null ? value : "";
    }

    public double doubleValue() {
        try {
            // Surrounding spaces are ignored, so " 3.5 " gives 3.5.
            return Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    public float floatValue() {
        return (float) doubleValue();
    }

    /** Whole numbers parse exactly; "12.7" gives 12, as a cast of the number would. */
    public int intValue() {
        try {
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            // Text too large for an int, such as "3000000000", parses as a double, and the cast
            // clamps it to Integer.MAX_VALUE.
            return (int) doubleValue();
        }
    }

    /** The text itself, so that a string value reads naturally when it is concatenated. */
    @Override
    public String toString() {
        return value;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof JsonString && ((JsonString) o).value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
