// Stand-in for OpenCensus' Utils.checkNotNull (not app.checks.Checks), under the name that the code uses.
package util;

public final class Checks {
    private Checks() {
    }

    public static <T> T checkNotNull(T reference, Object errorMessage) {
        if (reference == null) throw new NullPointerException(String.valueOf(errorMessage));
        return reference;
    }
}
