/*
 * Holds one number or flag as both a double and a long, along with its kind. The kind decides its
 * text form, its equality and how JsonWriter writes it. The constructors fix the kind: a double
 * gives REAL, an int or long gives INTEGER, a boolean gives BOOLEAN, and text is sorted into one
 * of these by parsing.
 */
package json;

/**
 * A number or a boolean, as a property list's &lt;integer&gt;, &lt;real&gt;, &lt;true/&gt; and
 * &lt;false/&gt; and JSON's numbers and booleans. {@link #type} keeps which one it was, because
 * the text form differs (1, 1.0, true) and some documents are keyed by that text.
 */
public class DoubleValue extends JsonValue {
    private static final long serialVersionUID = 1L;

    public static final int INTEGER = 0;
    public static final int REAL = 1;
    public static final int BOOLEAN = 2;

    /** INTEGER, REAL or BOOLEAN. */
    public final int type;
    /** The number as a double; 1 or 0 for a boolean. */
    public final double value;
    /** The number as a long, the fraction cut off. */
    public final long longValue;

    public DoubleValue(double value) {
        this.type = REAL;
        this.value = value;
        // A Java cast truncates toward zero, so 12.7 gives 12 and -12.7 gives -12; NaN gives 0,
        // and values beyond the long range clamp to its ends.
        this.longValue = (long) value;
    }

    public DoubleValue(long value) {
        this.type = INTEGER;
        this.value = value;
        this.longValue = value;
    }

    public DoubleValue(int value) {
        this((long) value);
    }

    public DoubleValue(boolean value) {
        this.type = BOOLEAN;
        this.value = value ? 1.0 : 0.0;
        this.longValue = value ? 1L : 0L;
    }

    /**
     * The value written as text, as feeds give it in attributes: "true"/"yes" and "false"/"no"
     * (any case) give a boolean, whole numbers an integer, other numbers a real. Text that is none
     * of these gives the integer 0, so that one bad attribute does not stop a feed.
     */
    public DoubleValue(String text) {
        // Null becomes empty text, which fails both parses below and so ends as the integer 0.
        String t = text != null ? text.trim() : "";
        int kind = INTEGER;
        long whole = 0L;
        double number = 0.0;
        if (t.equalsIgnoreCase("true") || t.equalsIgnoreCase("yes")) {
            kind = BOOLEAN;
            whole = 1L;
            number = 1.0;
        } else if (t.equalsIgnoreCase("false") || t.equalsIgnoreCase("no")) {
            kind = BOOLEAN;
        } else {
            try {
                // The long parse runs first so that "12" stays INTEGER. "12.5" fails here and
                // becomes REAL 12.5 with longValue 12, and a whole number too large for a long
                // also ends up REAL.
                whole = Long.parseLong(t);
                number = whole;
            } catch (NumberFormatException e) {
                try {
                    number = Double.parseDouble(t);
                    whole = (long) number;
                    kind = REAL;
                } catch (NumberFormatException e2) {
                    // not a number: integer 0
                }
            }
        }
        this.type = kind;
        this.value = number;
        this.longValue = whole;
    }

    /** A boolean is its own value; a number is true when it is not zero. */
    public boolean booleanValue() {
        // NaN is not equal to 0.0, so a NaN real reads as true.
        return value != 0.0;
    }

    public int intValue() {
        // The cast keeps only the low 32 bits, so a longValue outside the int range wraps.
        return (int) longValue;
    }

    /** "12" for an integer, "12.5" for a real, "true" or "false" for a boolean. */
    @Override
    public String toString() {
        switch (type) {
            case INTEGER:
                return String.valueOf(longValue);
            case BOOLEAN:
                return String.valueOf(booleanValue());
            default:
                // A whole real still prints with a fraction, as "12.0".
                return String.valueOf(value);
        }
    }

    @Override
    public boolean equals(Object o) {
        // The kind must match too, so the integer 1, the real 1.0 and true are three different
        // values.
        return o instanceof DoubleValue && ((DoubleValue) o).type == type && ((DoubleValue) o).value == value;
    }

    @Override
    public int hashCode() {
        return Double.hashCode(value) * 31 + type;
    }
}
