// Stand-in for com.google.common.collect.ImmutableList (Guava, as media3 uses it), under the obfuscated name that the code uses.
package na;

import java.util.AbstractList;

/** A list that cannot change; s(e) is the list of one element. */
public abstract class h0_2 extends AbstractList<Object> {
    /** The iterator of the empty list. */
    public static final f0_2 b = new f0_2();

    /**
     * A null element is accepted here. Guava's ImmutableList.of throws NullPointerException.
     */
    public static x0_2 s(Object element) {
        return new x0_2(new Object[] {element});
    }
}
