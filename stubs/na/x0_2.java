// Stand-in for com.google.common.collect.RegularImmutableList (Guava, as media3 uses it), under the obfuscated name that the code uses.
package na;

/** An array-backed unchanging list of d elements; e is the empty list. */
public final class x0_2 extends h0_2 {
    public static final x0_2 e = new x0_2(new Object[0]);

    private final Object[] elements;
    public final int d;

    x0_2(Object[] elements) {
        this.elements = elements;
        d = elements.length;
    }

    @Override
    public Object get(int index) {
        return elements[index];
    }

    @Override
    public int size() {
        return d;
    }
}
