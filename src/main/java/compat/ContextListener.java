/*
 * When the activity's context becomes available, stores the MainActivity given at construction in
 * AppManager.mainActivity; the context argument is not used.
 */
package compat;

import android.content.Context;

import androidx.activity.contextaware.OnContextAvailableListener;

import app.main.MainActivity;

/**
 * Told at the start of the activity's onCreate: the app keeps this activity as its main one from
 * then on, so dialogs and pages that arrive during start-up have a host.
 */
public final class ContextListener implements OnContextAvailableListener {
    public final MainActivity activity;

    public ContextListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onContextAvailable(Context context) {
        app.core.AppManager.mainActivity = activity;
    }
}
