// Stand-in for androidx.media3.common.util.Util (media3), under the obfuscated name that the code uses.
package e2;

import android.os.Build;

public final class h0_2 {
    /** The device line of the release log. */
    public static final String a = Build.DEVICE + ", " + Build.MODEL + ", " + Build.MANUFACTURER + ", " + Build.VERSION.SDK_INT;

    /** Milliseconds to microseconds; the unset time (Long.MIN_VALUE + 1) stays as it is. */
    public static long J(long timeMs) {
        return timeMs == -9223372036854775807L || timeMs == Long.MIN_VALUE ? timeMs : timeMs * 1000L;
    }
}
