/*
 * A switch row in the push-notification list, bound by row index to a topic object from
 * PushManager's topics. bind copies the topic's name and enabled flag into the row while
 * updatingFromBind silences onCheckedChanged. A user toggle does one of three things: it writes
 * "enabled" back into the topic and schedules a delayed refresh; it asks for fine location for the
 * "basedistance" topic; or, when notifications are blocked, it shows a dialog and turns the switch
 * back off.
 */
package com.welriria.apis;

import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import app.core.AppManager;
import app.core.GeofenceManager;
import app.core.PushManager;
import json.JsonObject;

import com.welriria.BULLER.R;

public final class NotificationToggleHolder extends SwitchRowHolder {

    public boolean updatingFromBind;
    /**
     * The topic object from the last bind; onCheckedChanged edits it in place.
     */
    public JsonObject currentUser;
    public final PushViewController controller;

    public NotificationToggleHolder(PushViewController owner) {
        super(owner);
        controller = owner;
    }

    @Override
    public final void bind(IndexPath indexPath) {
        JsonObject pushGroup = (JsonObject) (PushManager.getInstance().topics.get(indexPath.row));
        currentUser = pushGroup;
        String groupName = pushGroup.getString("display_name");
        this.label.setText(groupName);
        // When binding, suppress the change listener
        updatingFromBind = true;
        boolean enabled = pushGroup.getBoolean("enabled");
        toggle.setChecked(enabled);
        updatingFromBind = false;
    }

    @Override
    public final void onCheckedChanged(@NonNull CompoundButton buttonView, boolean isChecked) {
        if (!((NotificationToggleHolder) this).updatingFromBind) {
            //        If notifications are allowed on this device for our app
            if (PushManager.getInstance().notificationsAllowed()) {
                if ("basedistance".equals(currentUser.getString("pw_notification_tag_name")) && isChecked &&
                        GeofenceManager.getInstance().baseState == -1) {
                    controller.pa.requestPermission("android.permission.ACCESS_FINE_LOCATION");
                    // If this holder is the switch's listener, this reset runs onCheckedChanged
                    // again with isChecked false, which takes the else branch and saves enabled
                    // false for the topic.
                    toggle.setChecked(false);
                } else {
                    // removeCallbacks below matches by identity, so the 2-second coalescing works
                    // only if getRefreshRunnable returns the same Runnable for this controller
                    // each time.
                    currentUser.put(isChecked, "enabled");
                    //        coalesce rapid changes: run the update 2 seconds after the last one
                    AppManager.mainHandler.removeCallbacks(PushViewController.getRefreshRunnable(controller));
                    AppManager.mainHandler.postDelayed(PushViewController.getRefreshRunnable(controller), 2000);
                }
            }
            else {
                AlertDialog.Builder builder = new AlertDialog.Builder(controller.pa, R.style.DialogTheme);
                builder  .setIcon(com.welriria.BULLER.R.drawable.ic_dialog_alert)
                        .setTitle("Allow Notifications")
                        .setMessage("To alert you when friends share their locations, or the resort has sent you a message, " +
                                "the app needs your permission to display notifications.")
                        .setIcon(com.welriria.BULLER.R.mipmap.ic_launcher)
                        .setPositiveButton("Configure\u2026", new ActionClickListener3(this, 1))
                        .setNegativeButton("Not Now", new DialogActionListener(8))
                        ;
                AlertDialog dialog = builder.create();
                controller.pa.showDialogSafely(dialog,"PushNoteAlert", false, true);
                // revert the switch
                toggle.setChecked(false);
            }
        }
    }
}
