/*
 * Handles MainActivity dialog buttons that act on a JsonObject of parameters. Kind 0 sets
 * locationShareMode to 1, requests a location, then opens the dialer on the params' number. Kind 1
 * opens the params' googleURL in the store app. Other kinds open the dialer with the number cut at
 * any extension. Both dialer paths are skipped while AppManager.telephonyDisabled is set.
 */
package app.main;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.core.AppManager;
import app.core.LocationTracker;
import json.JsonObject;

public final class DialogClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final MainActivity activity;
    public final JsonObject params;

    public DialogClickListener(MainActivity activity, JsonObject params, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.params = params;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0:
                activity.locationShareMode = 1;
                // The location request with false runs even when dialing is skipped afterwards.
                LocationTracker.getInstance().requestLocation(activity, false);
                if (!AppManager.telephonyDisabled) {
                    // ACTION_DIAL only fills the number into the dialer, and the user still places
                    // the call. The fade animations replace the default activity transition.
                    activity.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + params.getString("number"))));
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                }
                break;
            case 1:
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(params.getString("googleURL")));
                intent.setPackage("com.android.vending");
                activity.startActivity(intent);
                break;
            default:
                if (!AppManager.telephonyDisabled) {
                    // Uses get(...).toString() rather than getString, so the dialed text is the
                    // stored value's string form.
                    String number = params.get("number").toString();
                    // Drop an extension suffix before dialing.
                    int indexOf = number.indexOf(" ext.");
                    // Example: "555 0100 ext. 12" becomes "555 0100". A number without " ext."
                    // gives indexOf -1 and is dialed unchanged.
                    if (indexOf >= 0) {
                        number = number.substring(0, indexOf);
                    }
                    activity.startActivity(new Intent("android.intent.action.DIAL", Uri.parse("tel:" + number)));
                    activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    break;
                }
                break;
        }
    }

}
