// Stand-in for Pushwoosh's com.pushwoosh.internal.utils.PWLog.
package com.pushwoosh.internal.utils;

import android.util.Log;

/**
 * Stand-in for Pushwoosh's com.pushwoosh.internal.utils.PWLog: errors go to logcat under the
 * caller's tag, or "Pushwoosh" when only a message is given.
 */
public final class PWLog {
    private PWLog() {}

    public static void error(String message, Throwable throwable) {
        Log.e("Pushwoosh", message, throwable);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
