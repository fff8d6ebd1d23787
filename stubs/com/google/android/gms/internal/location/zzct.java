// Stand-in for Google Play services location's GeofencingClient implementation (zzct).
package com.google.android.gms.internal.location;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import geofence.GeofencingRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Geofencing without Google Play services: the geofences are recorded and the request succeeds,
 * but no transition is ever detected, so the PendingIntent is only sent by whoever simulates one.
 */
public final class zzct {
    private final List<Object> geofences = new ArrayList<>();

    public zzct(Context context) {
    }

    public synchronized Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        // No location permission is checked here, unlike Play services, whose task fails without
        // fine location access.
        geofences.addAll(request.getGeofences());
        return Tasks.forResult(null);
    }
}
