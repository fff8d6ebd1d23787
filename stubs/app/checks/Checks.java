// Stand-in for Google Play services' Preconditions.checkArgument, under the name the code uses.
package app.checks;

/** Argument checks that throw at once on a bad value. */
public final class Checks {
    private Checks() {
    }

    public static void requireArgument(boolean expression) {
        if (!expression) throw new IllegalArgumentException();
    }
}
