/*
 * Keeps GPS updates flowing to the shared LocationTracker while the service runs. In timed
 * tracking modes it also runs a LocationTimerTask every 10 seconds and promotes the service to a
 * foreground location service with an ongoing notification. onCreate fixes the request parameters,
 * onStartCommand registers the tracker and starts the timer once, and onDestroy undoes both. The
 * tracker instance is both the update listener and the holder of the LocationManager, so
 * registration and removal pass that same instance.
 */
package com.welriria.app;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.location.LocationManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.util.Timer;
import java.util.TimerTask;

import notifications.NotificationHelper;

import app.core.LocationTimerTask;
import app.core.LocationTracker;

public class LocationService extends Service {
    /**
     * Minimum time between GPS updates in milliseconds; stays 0 until onCreate sets it to 500.
     */
    public int updateIntervalMs = 0;
    /**
     * Minimum movement in metres between updates, set to 20 in onCreate.
     */
    public int updateDistance = 0;
    /**
     * Created only on the first start in a timed mode, so repeated start commands never schedule a
     * second task; cancelled in onDestroy.
     */
    public Timer timer;

    public final Handler mainHandler = new Handler(Looper.getMainLooper());

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        updateIntervalMs = 500;
        updateDistance = 20;
    }

    @Override
    public void onDestroy() {
        LocationTracker.getInstance().locationManager.removeUpdates(LocationTracker.getInstance());
        if (timer != null) {
            timer.cancel();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The whole setup runs only when the service is not already running as a foreground
        // location service.
        if (getForegroundServiceType() != ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION) {
            LocationTracker.getInstance().locationManager.requestLocationUpdates(
                LocationManager.GPS_PROVIDER, updateIntervalMs, updateDistance, LocationTracker.getInstance());

            // Tracking modes that need timed updates
            if ((LocationTracker.getInstance().trackingMode & 0xc) != 0) {
                // Start timed updates
                if (timer == null) {
                    timer = new Timer();
                    // Stamps the current time before the first timer run, which comes 10 seconds
                    // later.
                    LocationTracker.getInstance().lastFixTime = System.currentTimeMillis();
                    TimerTask timerTask = new LocationTimerTask(this);
                    long delay = 10000;
                    long intevalPeriod = 10 * 1000;
                    // schedules the task to be run in an interval
                    timer.schedule(timerTask, delay, intevalPeriod);
                }

                String rationale = "";
                Notification notification = NotificationHelper.buildNotification(
                        0, rationale, "Tracking On", "The app is actively using your location"
                );
                int servicetype;

                if (Build.VERSION.SDK_INT >= 34) {
                    servicetype = ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION;
                    startForeground(1, notification, servicetype);
                } else {
                    startForeground(1, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
                }

            }
        }
        // Asks the system to recreate the service after it is killed; the intent is never read, so
        // a restart with a null intent takes the same path.
        return Service.START_STICKY;
    }

}
