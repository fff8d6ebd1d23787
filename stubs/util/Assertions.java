// Stand-in for androidx.media3.common.util.Assertions (media3), under the name that the code uses.
package util;

public final class Assertions {
    public static void checkArgument(boolean expression) {
        if (!expression) throw new IllegalArgumentException();
    }
}
