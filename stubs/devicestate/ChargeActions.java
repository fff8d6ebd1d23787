// Stand-in for the log tag holder of WorkManager's BatteryChrgTracker, under the name that the code uses.
package devicestate;

public final class ChargeActions {
    public static final String TAG = "WM-BatteryChrgTracker";

    private ChargeActions() {
    }
}
