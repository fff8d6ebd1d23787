/*
 * Handles MainActivity dialog buttons by kind. Kinds 0 and 2 open this app's store listing, and
 * kind 0 also saves the current date under "RT-LastReviewedDate". Kind 1 stores the season flag,
 * switches the season and recreates the activity. Kinds 3, 4 and all others set locationShareMode
 * to 4, 2 or 3 and then request a location with true as the second argument.
 */
package app.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import java.util.Date;

import app.core.AppManager;
import app.core.AppPrefs;
import app.core.LocationTracker;

public final class UpdateClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;

    public UpdateClickListener(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                // setPackage limits the VIEW intent to the store app's package, so the link is not
                // offered to other handlers such as a browser.
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + AppManager.appPackageName)).setPackage("com.android.vending"));
                AppPrefs.setDate("RT-LastReviewedDate", new Date());
                return;
            case 1:
                // Stores "1" (summer) while the session is in winter and "0" otherwise, written before
                // switchSeason and recreate run.
                AppPrefs.prefs.edit().putString("RT-ActiveSeason", Integer.toString(!AppManager.session.summer ? 1 : 0)).apply();
                // apply() updates the in-memory preferences at once and writes to disk later, so
                // the stored season is already readable while switchSeason runs and when the
                // recreated activity starts.
                AppManager.switchSeason();
                activity.recreate();
                return;
            case 2:
                activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/apps/details?id=" + AppManager.appPackageName)).setPackage("com.android.vending"));
                return;
            case 3:
                // Kinds 3, 4 and default differ only in the mode value, which is always stored on
                // the activity before the location request is made.
                MainActivity mainActivity = activity;
                mainActivity.locationShareMode = 4;
                LocationTracker.getInstance().requestLocation(mainActivity, true);
                return;
            case 4:
                MainActivity mainActivity2 = activity;
                mainActivity2.locationShareMode = 2;
                LocationTracker.getInstance().requestLocation(mainActivity2, true);
                return;
            default:
                MainActivity mainActivity3 = activity;
                mainActivity3.locationShareMode = 3;
                LocationTracker.getInstance().requestLocation(mainActivity3, true);
                return;
        }
    }

}
