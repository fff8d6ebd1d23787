/*
 * Holds the BroadcastReceiver that applies settings changes and the tracking start, resume and
 * stop actions to the app's session and LocationTracker.
 */
package com.welriria.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welriria.apis.SettingsFragment;

import app.core.AppPrefs;
import app.core.LocationTracker;

/**
 * Holder of the app's own process-wide receiver. The app's state itself lives in
 * app.core.AppManager; RTConfigManagerInitializer registers MainReceiver there, on the local
 * broadcast manager.
 */
public final class AppManager {
    /**
     * Only a holder for the nested receiver, so it is never instantiated.
     */
    private AppManager() {
    }

    /**
     * Carries out the tracking actions that the tracking alert's buttons send
     * ("com.welriria.action.start|stop|resumeLogging") and applies changed settings to the
     * tracker. LocationTracker starts and stops LocationService itself as its modes change.
     */
    public static final class MainReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // An intent with no action is ignored.
            if (action == null) {
                return;
            }
            if (action.equals(SettingsFragment.settingsChangedAction)) {
                // A season chosen in the settings: the session and the stores load that season's
                // documents and the tab screen is built again for it. The choice is the user's,
                // so later starts no longer follow the calendar (RTConfigManagerInitializer).
                if (app.core.AppManager.session.summer != AppPrefs.getIntAsBoolean("RT-ActiveSeason")) {
                    // The manual-choice flag is stored before the switch, so it is already set
                    // when switchSeason runs.
                    AppPrefs.setBoolean("RT-ManualSeasonChange", true);
                    app.core.AppManager.switchSeason();
                    if (app.core.AppManager.mainActivity != null) {
                        // If there is no activity, switchSeason alone applies the change, and the
                        // next activity is built for the new season.
                        app.core.AppManager.mainActivity.recreate();
                    }
                }
                // Only a tracker that exists has a battery limit to apply; the constructor reads
                // the preference anyway.
                LocationTracker tracker = LocationTracker.instance;
                if (tracker != null) {
                    // RT-BatteryLevel is an index into BATTERY_LEVELS, so it must stay within that
                    // array's bounds.
                    tracker.batteryThreshold = LocationTracker.BATTERY_LEVELS[AppPrefs.getStringInt("RT-BatteryLevel")];
                    tracker.checkBatteryLevel();
                }
                return;
            }
            // Unlike the settings branch, the tracking actions go through getInstance() instead of
            // reading the instance field that may be null.
            LocationTracker tracker = LocationTracker.getInstance();
            switch (action) {
                case "com.welriria.action.startLogging":
                    tracker.setTrackingMode(4);
                    break;
                case "com.welriria.action.resumeLogging": {
                    // The modes that a suspension put aside come back, sharing in the group it
                    // had; setTrackingMode then forgets the suspension.
                    int modes = tracker.pendingFlags;
                    if ((modes & 8) != 0) {
                        // The saved slot is restored only when bit 8 is among the pending modes.
                        tracker.pendingSlot = tracker.savedSlot;
                    }
                    // With no pending modes there is nothing to resume, so the action does
                    // nothing.
                    if (modes != 0) {
                        tracker.setTrackingMode(modes);
                    }
                    break;
                }
                case "com.welriria.action.stopLogging":
                    // A stop ends a suspension too: with no pending modes the stop path records
                    // tracking as inactive and offers the start shortcut again.
                    tracker.pendingFlags = 0;
                    tracker.savedSlot = 0;
                    // The value passed is 0x10 | 4 | 8, which is 0x1c.
                    tracker.setTrackingMode(0x10 | 4 | 8);
                    break;
                default:
                    break;
            }
        }
    }
}
