// Stand-in for androidx.work.Logger (the code also names it work.WorkLog and logging.Log2).
package androidx.work;

import android.util.Log;

/** WorkManager's logger; debug lines go to logcat. */
public class Logger {
    private static final Logger INSTANCE = new Logger();

    public static Logger get() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        // Always logs, while WorkManager's default level drops debug lines.
        Log.d(tag, message);
    }
}
