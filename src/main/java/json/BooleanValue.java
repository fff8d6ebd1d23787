/*
 * Wraps a Java boolean in the DoubleValue boolean kind, so it holds 1.0 or 0.0 and prints as true
 * or false.
 */
package json;

/**
 * A boolean value. It is a DoubleValue of kind BOOLEAN, so readers that take flags as numbers
 * (getBoolean, booleanValue()) read it the same way as a parsed &lt;true/&gt;.
 */
public class BooleanValue extends DoubleValue {
    private static final long serialVersionUID = 1L;

    public BooleanValue(boolean value) {
        super(value);
    }
}
