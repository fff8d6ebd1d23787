/*
 * Saves the time picked in a RefreshIntervalDialog as the refresh interval under the
 * SettingsFragment's pendingPrefKey, then has the fragment refresh that setting's summary.
 */
package com.welriria.apis;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import app.core.AppPrefs;

public final class RefreshIntervalListener implements TimePickerDialog.OnTimeSetListener {
    public final SettingsFragment owner;

    public RefreshIntervalListener(SettingsFragment owner) {
        this.owner = owner;
    }

    public final @Override void onTimeSet(TimePicker picker, int hour, int minute) {
        // minutes rounded to the nearest multiple of five, stored in milliseconds
        int interval = (hour * 60 + ((minute + 2) / 5) * 5) * 60000;
        AppPrefs.setRefreshInterval(interval, owner.pendingPrefKey);
        owner.refreshSummary(owner.pendingPrefKey);
    }
}
