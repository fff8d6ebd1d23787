/*
 * Row with a Tracking switch that mirrors bit 4 of LocationTracker's trackingMode and changes the
 * mode when the user flips it.
 */
package com.welriria.apis;

import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import app.core.LocationTracker;

public final class TrackSwitchRow extends SwitchRowHolder {
    public final TrackViewController controller;
    public boolean updating = false;

    public TrackSwitchRow(TrackViewController trackViewController) {
        super(trackViewController);
        this.controller = trackViewController;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // updating is set around every programmatic setChecked, so the change that call reports is
        // ignored here rather than handled as a user toggle.
        if (!this.updating) {
            boolean trackingOn = (LocationTracker.getInstance().trackingMode & 4) != 0;
            SwitchCompat switchCompat = this.toggle;
            // Turning on also needs notificationsOKOnSwitch to agree. The switch is then reset
            // from the resulting mode, so it shows the real state even when the request was
            // refused.
            boolean wanted = z && this.controller.notificationsOKOnSwitch(switchCompat);
            if (trackingOn != wanted) {
                LocationTracker.getInstance().setTrackingMode(wanted ? 4 : 20);
            }
            this.updating = true;
            switchCompat.setChecked((LocationTracker.getInstance().trackingMode & 4) != 0);
            this.updating = false;
        }
    }

    @Override
    public final void bind(IndexPath indexPath) {
        this.label.setText("Tracking");
        this.updating = true;
        this.toggle.setChecked((LocationTracker.getInstance().trackingMode & 4) != 0);
        this.updating = false;
    }
}
