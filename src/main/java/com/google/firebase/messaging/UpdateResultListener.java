/*
 * Handles a task success result in one of two ways, chosen by the kind given at construction. Kind
 * 0 writes the flag into shared preferences. Any other kind treats the context as a MainActivity
 * and the result as an AppUpdateInfo. If an update is available and has an intent, it shows an
 * update dialog; otherwise, when the flag is set, it checks the configured minimum Android version
 * and shows a warning with the outcome.
 */
package com.google.firebase.messaging;

import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.android.gms.tasks.OnSuccessListener;
import util.StringUtils;
import com.welriria.BULLER.R;
import com.welriria.apis.DialogActionListener;
import support.ImageLoadCallback;
import app.core.AppManager;
import app.main.MainActivity;
import app.main.UpdateClickListener;
import json.JsonObject;
import update.AppUpdateInfo;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertController.AlertParams;

public final class UpdateResultListener implements OnSuccessListener {
    public final int kind;
    public final Context context;
    /**
     * Plays two roles: for kind 0 it is the preference value stored, and for other kinds it
     * decides whether a status message is shown when no update dialog appears.
     */
    public final boolean flag;

    public UpdateResultListener(int kind, Context context, boolean flag) {
        this.kind = kind;
        this.context = context;
        this.flag = flag;
    }

    // Kind 0 stores the proxy retention setting; any other kind handles an app update check result.
    @Override
    public final void onSuccess(Object obj) {
        switch (this.kind) {
            case 0:
                Context context = this.context;
                SharedPreferences preferences = ImageLoadCallback.getPreferences(context);
                SharedPreferences.Editor edit = preferences.edit();
                edit.putBoolean("proxy_retention", this.flag);
                // apply() commits the change in memory at once and writes it to disk in the
                // background, so this callback does not block on storage.
                edit.apply();
                break;
            default:
                // Both casts throw ClassCastException if the context is not a MainActivity or the
                // result is not an AppUpdateInfo.
                MainActivity mainActivity = (MainActivity) this.context;
                AppUpdateInfo appUpdateInfo = (AppUpdateInfo) obj;
                if (appUpdateInfo.updateAvailability == 2) {
                    // Both required update options are always set, so this check always passes.
                    byte setFlags = (byte) ((byte) 1 | 2);
                    if (setFlags == 3) {
                        PendingIntent updateIntent = appUpdateInfo.updateIntent;
                        if ((updateIntent == null ? null : updateIntent) != null) {
                            // The dialog offers an Update button, backed by UpdateClickListener
                            // with code 2, and a Later button.
                            AlertDialog.Builder alertBuilder = new AlertDialog.Builder(mainActivity, R.style.DialogTheme);
                            alertBuilder.P.mIconId = R.drawable.ic_dialog_alert;
                            AlertDialog.Builder titledBuilder = alertBuilder.setTitle("Update Available");
                            String message = StringUtils.concat("A new version of ", AppManager.session.getResortName(), " is available.");
                            AlertParams alertParams = titledBuilder.P;
                            alertParams.mMessage = message;
                            alertParams.mIconId = R.mipmap.ic_launcher;
                            titledBuilder.setPositiveButton("Update…", new UpdateClickListener(mainActivity, 2));
                            titledBuilder.setNegativeButton("Later", new DialogActionListener(13));
                            // Returning here skips the flag-driven status message below, so the
                            // user sees only the dialog.
                            mainActivity.showDialogSafely(alertBuilder.create(), "UpdateAlert", false, true);
                            return;
                        }
                    } else {
                        StringBuilder sb = new StringBuilder();
                        if ((setFlags & 1) == 0) {
                            sb.append(" appUpdateType");
                        }
                        if ((setFlags & 2) == 0) {
                            sb.append(" allowAssetPackDeletion");
                        }
                        throw new IllegalStateException("Missing required properties:".concat(sb.toString()));
                    }
                }
                // Reached when updateAvailability is not 2, or when no update intent is present.
                if (this.flag) {
                    int minOsVersion = 0;
                    JsonObject jsonObject = AppManager.configuration;
                    // Without a loaded configuration, minOsVersion stays 0, which no SDK level is
                    // below, so the up-to-date message is shown. For example, a minimum of 30 on
                    // SDK 29 gives the message asking the user to update Android.
                    if (jsonObject != null) {
                        minOsVersion = jsonObject.getObject("updateConfig").getInt("minOSVersionAndroid");
                    }
                    if (minOsVersion <= Build.VERSION.SDK_INT) {
                        AppManager.showWarning(0, "App is up to date", "You are using the most recent version.");
                        return;
                    } else {
                        AppManager.showWarning(0, "A new version of " + AppManager.session.getResortName() + " is available.", "To install this version you must first update your version of Android.");
                        return;
                    }
                }
                // When the flag is false and no dialog was shown, the result is ignored silently.
                return;
        }
    }
}
