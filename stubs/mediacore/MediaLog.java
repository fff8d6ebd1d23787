// Stand-in for androidx.media3.common.util.Log (media3), under the name that the code uses.
package mediacore;

import android.util.Log;

public final class MediaLog {
    public static void error(String tag, String message, Throwable throwable) {
        Log.e(tag, message, throwable);
    }
}
