// Stand-in for the log tag holder of WorkManager's BatteryNotLowTracker, under the name that the code uses.
package devicestate;

public final class BatteryLevelActions {
    public static final String TAG = "WM-BatteryNotLowTracker";

    private BatteryLevelActions() {
    }
}
