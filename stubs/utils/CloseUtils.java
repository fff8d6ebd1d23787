// Stand-in for Crashlytics' CommonUtils.closeOrLog, under the name the code uses.
package utils;

import android.util.Log;

import java.io.Closeable;
import java.io.IOException;

/** Closes quietly: a null stream is skipped and a failure to close is only logged. */
public final class CloseUtils {
    private CloseUtils() {
    }

    public static void closeOrLog(Closeable closeable, String message) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (IOException e) {
            Log.e("FirebaseCrashlytics", message, e);
        }
    }
}
