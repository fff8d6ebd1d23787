/*
 * Runs as a WorkManager worker. When either location permission is granted, it picks the newest
 * last-known fix among the enabled providers. It wraps that fix as a one-item LocationResult and
 * posts it to GeofenceManager's shared location callback on the main handler. Every path returns
 * success, so a run with no permission or no fix is not retried.
 */
package com.welriria.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.android.gms.location.LocationResult;

import java.util.Collections;

import app.core.AppManager;
import app.core.GeofenceManager;

/**
 * The hourly check of where the user is, scheduled by GeofenceManager as the unique periodic work
 * "foregroundLocation" (network required). Geofence transitions and the fallback location updates
 * only arrive while the app runs or the fences are registered; this check keeps the base and
 * resort states, and with them the push tag of the distance to the base, current in between.
 */
public class RTLocationWorker extends Worker {

    public RTLocationWorker(Context context, WorkerParameters workerParams) {
        super(context, workerParams);
    }

    /**
     * Hands the newest last-known fix of any enabled provider to the region callback, on the main
     * thread where fused updates also arrive. Without a location permission or any fix there is
     * nothing to check, which is still a finished run.
     */
    @Override
    public Result doWork() {
        Context context = getApplicationContext();
        // Either permission is enough. getLastKnownLocation needs at least one of them, so this
        // check guards every call below.
        if (context.checkSelfPermission("android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
                && context.checkSelfPermission("android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED) {
            return Result.success();
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        // getProviders(true) lists only enabled providers, so a disabled provider is skipped even
        // if it holds a fix. Fixes are compared by getTime. For example, a fix at 1000 and one at
        // 2000 keep the one at 2000. On equal times the provider listed first is kept, because the
        // comparison is strict.
        for (String provider : locationManager.getProviders(true)) {
            Location location = locationManager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        if (newest == null) {
            return Result.success();
        }
        // The result is final so the Runnable can capture it.
        final LocationResult result = LocationResult.create(Collections.singletonList(newest));
        // The callback runs later on the main thread, and doWork returns without waiting for it.
        // The worker's result therefore never reflects what the callback does with the fix.
        AppManager.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                GeofenceManager.getInstance().locationCallback.onLocationResult(result);
            }
        });
        return Result.success();
    }
}
