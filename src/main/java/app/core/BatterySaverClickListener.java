/*
 * Handles the alert's settings button for the tracker it was made with. It remembers a positive
 * mode on the tracker, then opens the system screen from the main activity.
 */
package app.core;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * The "Battery Settings" button of the Battery Saver alert: opens the system's battery saver
 * settings and keeps the tracking mode that was asked for, which the tracker starts again once
 * Battery Saver is off.
 */
public final class BatterySaverClickListener implements DialogInterface.OnClickListener {
    public final LocationTracker tracker;
    public final int mode;

    public BatterySaverClickListener(LocationTracker tracker, int mode) {
        this.tracker = tracker;
        this.mode = mode;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A mode of 0 or below leaves batteryStatus as it was.
        if (mode > 0) {
            tracker.batteryStatus = mode;
        }
        // Without a main activity no screen is opened, but the mode is still stored.
        if (AppManager.mainActivity != null) {
            AppManager.mainActivity.startActivity(new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS));
        }
    }
}
