// Stand-in for androidx.media3.common.util.Util.ceilDivide (media3), under the name that the code uses.
package util;

public final class MathUtils {
    public static int divideRoundUp(int numerator, int denominator) {
        return (numerator + denominator - 1) / denominator;
    }
}
