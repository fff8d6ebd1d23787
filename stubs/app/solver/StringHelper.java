// Stand-in for string building helpers that the compiler outlined from the layout solver, under
// the name that the code uses.
package app.solver;

public final class StringHelper {
    private StringHelper() {
    }

    /** A builder that starts with the text. */
    public static StringBuilder startWith(String text) {
        return new StringBuilder(text);
    }

    /** A builder holding the two texts one after the other. */
    public static StringBuilder join(String first, String second) {
        return new StringBuilder(first).append(second);
    }
}
