// Stand-in for Play Core in-app updates' AppUpdateInfo, under the name the code uses.
package update;

import android.app.PendingIntent;

/** What the store says about a newer version of this app. */
public final class AppUpdateInfo {
    /** 1 no update, 2 update available, 3 update in progress (UpdateAvailability). */
    public final int updateAvailability;
    /** Starts the store's update flow; null when there is nothing to update. */
    public final PendingIntent updateIntent;

    public AppUpdateInfo(int updateAvailability, PendingIntent updateIntent) {
        this.updateAvailability = updateAvailability;
        this.updateIntent = updateIntent;
    }
}
