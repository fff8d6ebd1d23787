/*
 * Turns broadcasts from StravaUploader into on-screen messages. An error broadcast shows the
 * Exception carried in the noteTag extra, and in mode 0 an authorized broadcast also shows a
 * warning explaining how to post activities. Broadcasts with any other action are ignored.
 */
package com.welriria.apis;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.AppManager;
import app.core.StravaUploader;

public final class NoteBroadcastReceiver extends BroadcastReceiver {
    public final int mode;

    public NoteBroadcastReceiver(int mode) {
        this.mode = mode;
    }

    public final @Override void onReceive(Context context, Intent intent) {
        switch (mode) {
            case 0 :
                if (StravaUploader.stravaErrorAction.equals(intent.getAction()))
                    AppManager.showError((Exception)intent.getSerializableExtra("noteTag"));
                else
                    if (StravaUploader.stravaAuthorizedAction.equals(intent.getAction()))
                        AppManager.showWarning(0, "Connected with Strava",
                                "After you have finished each day's activity, go to the Tracking Detail screen to post the activity to Strava.");
                break;
            // Modes other than 0 react only to error broadcasts, so only a mode-0 receiver shows
            // the connected notice.
            default :
                if (StravaUploader.stravaErrorAction.equals(intent.getAction()))
                    AppManager.showError((Exception)intent.getSerializableExtra("noteTag"));
                break;
        }
    }
}
