// Stand-in for Google Play services location: com.google.android.gms.location.LocationRequest.
package com.google.android.gms.location;

import android.os.WorkSource;

/**
 * How often and how precisely location updates are wanted. Of the library's parameters, the
 * priority, the interval and the minimum distance are what the platform location manager can
 * honour, so only they are kept.
 */
public final class LocationRequest {
    private final int priority;
    private final long intervalMillis;
    private final float minUpdateDistanceMeters;

    public LocationRequest(int priority, long intervalMillis, long minUpdateIntervalMillis, long maxUpdateDelayMillis,
            long durationMillis, long expireAtElapsedRealtime, int maxUpdates, float minUpdateDistanceMeters,
            boolean waitForAccurateLocation, long maxUpdateAgeMillis, int granularity, int throttleBehavior,
            boolean bypass, WorkSource workSource, Object impersonation) {
        this.priority = priority;
        this.intervalMillis = intervalMillis;
        this.minUpdateDistanceMeters = minUpdateDistanceMeters;
    }

    /** 100 is high accuracy, 102 balanced power, 104 low power, 105 passive. */
    public int getPriority() {
        return priority;
    }

    public long getIntervalMillis() {
        return intervalMillis;
    }

    public float getMinUpdateDistanceMeters() {
        return minUpdateDistanceMeters;
    }
}
