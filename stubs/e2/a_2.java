// Stand-in for androidx.media3.common.util.Log (media3), under the obfuscated name that the code uses.
package e2;

import android.util.Log;

public final class a_2 {
    /** Logs at info level. */
    public static void l(String tag, String message) {
        Log.i(tag, message);
    }
}
