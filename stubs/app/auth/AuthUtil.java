// Stand-in for Google auth's GoogleAuthUtil logger, under the name the code uses.
package app.auth;

import android.util.Log;

/** The log of the Google auth helpers. */
public final class AuthUtil {
    public static final Logger logger = new Logger();

    private AuthUtil() {
    }

    /** Writes to the GoogleAuthUtil log tag. */
    public static final class Logger {
        public void warn(String message) {
            Log.w("GoogleAuthUtil", message);
        }
    }
}
