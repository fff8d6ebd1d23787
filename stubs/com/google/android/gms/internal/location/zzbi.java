// Stand-in for Google Play services location's FusedLocationProviderClient implementation (zzbi).
package com.google.android.gms.internal.location;

import android.content.Context;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import callbacks.LocationResultCallback;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Fused location without Google Play services: updates come from the platform LocationManager
 * (GPS for high-accuracy requests, the network provider otherwise, passive when the device lacks
 * that provider), each fix delivered as a one-fix LocationResult.
 */
public final class zzbi {
    private final LocationManager manager;
    private final Map<LocationResultCallback, LocationListener> listeners = new HashMap<>();

    public zzbi(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Fails with SecurityException when the app lacks location permission. */
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationResultCallback callback, Looper looper) {
        // Every priority except 100 goes to the network provider here, including 105 (passive). In
        // Play services, 105 only receives fixes that other apps caused. For example, priority 104
        // asks for network updates, and so does 105.
        String provider = request.getPriority() == 100 ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!manager.getAllProviders().contains(provider)) provider = LocationManager.PASSIVE_PROVIDER;
        LocationListener listener = location -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        try {
            synchronized (listeners) {
                // A callback registered again replaces its earlier request.
                LocationListener previous = listeners.put(callback, listener);
                if (previous != null) manager.removeUpdates(previous);
            }
            manager.requestLocationUpdates(provider, request.getIntervalMillis(), request.getMinUpdateDistanceMeters(), listener, looper);
        } catch (RuntimeException e) {
            synchronized (listeners) {
                listeners.remove(callback);
            }
            TaskCompletionSource<Void> failed = new TaskCompletionSource<>();
            failed.setException(e);
            return failed.getTask();
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeLocationUpdates(LocationResultCallback callback) {
        LocationListener listener;
        synchronized (listeners) {
            listener = listeners.remove(callback);
        }
        if (listener != null) manager.removeUpdates(listener);
        return Tasks.forResult(null);
    }
}
