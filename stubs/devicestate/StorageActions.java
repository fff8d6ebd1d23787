// Stand-in for the log tag holder of WorkManager's StorageNotLowTracker, under the name that the code uses.
package devicestate;

public final class StorageActions {
    public static final String TAG = "WM-StorageNotLowTracker";

    private StorageActions() {
    }
}
