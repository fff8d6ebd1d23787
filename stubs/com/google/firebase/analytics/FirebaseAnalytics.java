// Stand-in for Firebase Analytics: com.google.firebase.analytics.FirebaseAnalytics.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * No analytics service can be reached here: events are only written to the log, and only while
 * collection is enabled.
 */
public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    private boolean collectionEnabled = true;

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) instance = new FirebaseAnalytics();
        return instance;
    }

    public synchronized void setAnalyticsCollectionEnabled(boolean enabled) {
        // Kept in memory only, unlike Firebase Analytics, which keeps this setting across
        // launches.
        collectionEnabled = enabled;
    }

    public synchronized void logEvent(String name, Bundle params) {
        if (collectionEnabled) Log.d("FA", "Logging event: " + name + (params != null ? " " + params : ""));
    }
}
