// Stand-in for the measurement logger, under the name the code uses.
package measurement;

import android.util.Log;

/**
 * The measurement log, one channel per level. The code reaches the warning level under three
 * names (warning, warnings and caution), so each is a channel here.
 */
public final class AppLogger {
    public final Channel error = new Channel(Log.ERROR);
    public final Channel errorMonitor = new Channel(Log.ERROR);
    public final Channel warning = new Channel(Log.WARN);
    public final Channel warnings = warning;
    public final Channel caution = warning;
    public final Channel info = new Channel(Log.INFO);
    public final Channel debug = new Channel(Log.DEBUG);
    public final Channel verbose = new Channel(Log.VERBOSE);

    /** Wraps an app id for a log line; the stand-in logs it as it is. */
    public static Object safeAppId(String appId) {
        return appId;
    }

    /** One log level; the values follow the message, separated by commas. */
    public static final class Channel {
        private final int priority;

        Channel(int priority) {
            this.priority = priority;
        }

        public void log(String message) {
            Log.println(priority, "FA", message);
        }

        public void logValue(Object value, String message) {
            log(message + ": " + value);
        }

        public void logObject(Object value, String message) {
            logValue(value, message);
        }

        public void logValues(String message, Object first, Object second) {
            log(message + ": " + first + ", " + second);
        }

        public void logPair(String message, Object first, Object second) {
            logValues(message, first, second);
        }

        public void logTriple(String message, Object first, Object second, Object third) {
            log(message + ": " + first + ", " + second + ", " + third);
        }
    }
}
