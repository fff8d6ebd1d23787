/*
 * Handles a dialog button click by kind. Only kind 1 starts anything: it opens the system
 * location-source settings. Kinds 0, 2 and all others just read a static field and return.
 */
package app.main;

import android.content.DialogInterface;
import android.content.Intent;

import app.core.AppManager;
import app.core.LocationTracker;
import app.core.ProfileManager;

public final class DialogOptionListener implements DialogInterface.OnClickListener {
    public final int kind;

    public DialogOptionListener(int kind) {
        this.kind = kind;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                // Only reads the field; no further action.
                String[] permissions = MainActivity.permissions;
                break;
            case 1:
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
                // application context rather than from an activity.
                AppManager.appContext.startActivity(new Intent("android.settings.LOCATION_SOURCE_SETTINGS").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                break;
            case 2:
                // Only reads the field; no further action.
                int[] codes = LocationTracker.AUTO_SUSPEND_SECONDS;
                break;
            default:
                // Only reads the field; no further action.
                String label = ProfileManager.authChangedAction;
                break;
        }
    }

}
