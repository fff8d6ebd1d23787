// Stand-in for the measurement manifest checks, under the name the code uses.
package measurement;

import android.content.Context;

/**
 * Whether the measurement receiver and service are declared and enabled. Analytics can't be had
 * here, so the app declares neither.
 */
public final class MeasurementUtils {
    private MeasurementUtils() {
    }

    public static boolean isReceiverEnabled(Context context) {
        return false;
    }

    public static boolean isServiceEnabled(Context context) {
        return false;
    }
}
