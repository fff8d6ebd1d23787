// Stand-in for androidx.media3.common.util.Assertions (media3), under the obfuscated name that the code uses.
package n7;

public final class b_2 {
    /** checkState */
    public static void y(boolean expression) {
        if (!expression) throw new IllegalStateException();
    }
}
