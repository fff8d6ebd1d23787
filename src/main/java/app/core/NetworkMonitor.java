package app.core;

import android.net.ConnectivityManager;
import android.net.Network;

// Subclass of ConnectivityManager.NetworkCallback
public final class NetworkMonitor extends ConnectivityManager.NetworkCallback {

    // called when any connected network becomes available
    @Override
    public final void onAvailable(final Network network) {
        // The UI task runs only when moving from offline to online, not on every extra network
        // that appears.
        if (!AppManager.networkReady && (AppManager.mainActivity != null))
            AppManager.mainActivity.runOnUiThread(new com.google.android.gms.common.api.internal.t0_2(3));
        AppManager.networkReady = true;
    }

    // called when a network is lost
    @Override
    public final void onLost(final Network network) {
        // Any one lost network marks the app offline, even if another network is still connected.
        AppManager.networkReady = false;
    }
}
