/*
 * Singleton that watches the area around the latitude and longitude from the session config. It
 * builds a geofence request holding a local region and, when regions are enabled, a base region.
 * It registers them with a broadcast PendingIntent once background location permission is granted.
 * Without that permission it falls back to periodic fused location updates delivered to a
 * RegionLocationCallback. Creating the instance also enqueues the unique hourly location worker.
 * The static baseState, resortState and geofencesAdded values are shared by every instance and by
 * checkAtBaseArea, which raises the once-a-day base-area prompt.
 */
package app.core;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.WorkSource;

import compat.Permissions;
import geofence.GeofenceBuilder;
import geofence.GeofencingRequest;
import geofence.LocationApi;
import notifications.NotificationHelper;
import androidx.work.NetworkType;
import androidx.work.PeriodicWorkRequest;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.WorkRequest;
import androidx.work.WorkManager;
import androidx.work.Constraints;

import com.google.android.gms.internal.location.zzbi;
import com.google.android.gms.internal.location.zzct;
import com.google.android.gms.internal.location.zzek;
import com.google.android.gms.location.LocationRequest;
import com.welriria.app.RegionManager$RegionReceiver;
import com.welriria.core.RTLocationWorker;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public final class GeofenceManager {

    /**
     * Both state fields start at -1 in the static block; checkAtBaseArea acts only when baseState
     * is 1.
     */
    public static int baseState;
    public static GeofenceManager instance;
    /**
     * Static, so once addGeofences sets it, it stays true for the life of the process and later
     * calls skip both registration and the fallback location updates.
     */
    public static boolean geofencesAdded;
    public static int resortState;

    public final PendingIntent geofencePendingIntent;
    /**
     * Non-null once updates have been requested; startLocationUpdates checks it so it does not
     * register twice.
     */
    public LocationRequest locationRequest;
    public final RegionLocationCallback locationCallback;
    public final float localRadius;
    public final zzct geofencingClient;
    public final GeofencingRequest geofencingRequest;
    public final zzbi fusedClient;

    static {
        baseState = -1;
        resortState = -1;
    }

    public GeofenceManager() {
        super();
        // The config is read eagerly. Latitude and longitude must be parseable decimal strings, or
        // parseDouble throws and no instance is created.
        localRadius = AppManager.session.config.getFloat("localPushRadius");
        locationCallback = new RegionLocationCallback(this);
        GeofenceBuilder builder;
        double longitude = Double.parseDouble(AppManager.session.config.getString("longitude"));
        double latitude = Double.parseDouble(AppManager.session.config.getString("latitude"));
        Context context = AppManager.appContext;
        int locationApiVersion = LocationApi.version;
        geofencingClient = new zzct(context);
        builder = new GeofenceBuilder();
        builder.requestId = "localRegion";
        builder.setCircularRegion(latitude, longitude, localRadius);
        builder.expirationDuration = -1L;
        // A responsiveness of 1000 * 3600 = 3,600,000 ms (one hour), versus 1000 * 60 = 60,000 ms
        // (one minute) for the base region below.
        builder.responsivenessMillis = (1000 * 3600);
        zzek geofence = builder.build();
        builder = new GeofenceBuilder();
        builder.requestId = "baseRegion";
        // Same centre as localRegion, but with a fixed radius of 200 instead of the configured
        // localPushRadius.
        builder.setCircularRegion(latitude, longitude, 200.0F);
        builder.expirationDuration = -1L;
        builder.responsivenessMillis = (1000 * 60);
        zzek baseFence = builder.build();
        ArrayList list = new ArrayList();
        list.add(geofence);
        // localRegion is always in the list, so the request built below is never empty.
        if (AppManager.regionsEnabled) {
            list.add(baseFence);
        }
        com.google.android.gms.common.internal.k0.a("No geofence has been added to this request.", !list.isEmpty());
        ArrayList copy = new ArrayList(list);
        geofencingRequest = new GeofencingRequest(3, null, copy);
        Intent intent = new Intent(AppManager.appContext, RegionManager$RegionReceiver.class);
        // addGeofences passes this PendingIntent, so geofence events arrive as broadcasts to
        // RegionManager$RegionReceiver.
        geofencePendingIntent = PendingIntent.getBroadcast(AppManager.appContext, 0, intent, 167772160);
        fusedClient = new zzbi(AppManager.appContext);
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();
        // Hourly background worker that requires a network connection
        WorkRequest.Builder requestBuilder = new PeriodicWorkRequest.Builder(RTLocationWorker.class, 1L, TimeUnit.HOURS).setConstraints(constraints);
        requestBuilder.tags.add("requestTag");
        PeriodicWorkRequest request = (PeriodicWorkRequest) requestBuilder.build();
        // KEEP leaves an already enqueued worker of this name untouched, so building the manager
        // again does not reset its schedule.
        WorkManager.getInstance(AppManager.appContext).enqueueUniquePeriodicWork("foregroundLocation", ExistingPeriodicWorkPolicy.KEEP, request);
    }

    public static void checkAtBaseArea(GeofenceManager manager) {
        // Prompt at most once a day when the user arrives at the base area without tracking
        if (AppManager.regionsEnabled && (LocationTracker.getInstance().trackingMode & 4) == 0 && baseState == 1
                && !DateUtils.isSameDay(null, AppPrefs.getDate("RT-AtResortCheckDate"))) {
            // In the foreground an in-app alert is shown; in the background a notification is
            // posted only if the tracker allows notifying.
            if (AppManager.foreground) {
                AppManager.mainActivity.showAtBaseAreaAlert();
            } else if (LocationTracker.getInstance().shouldNotify(0, false)) {
                NotificationHelper.getInstance();
                Notification message = NotificationHelper.buildNotification(1, "At Base Area", "At Base Area", "Time to start tracking your runs!");
                NotificationHelper.getNotificationManager().notify(1, message);
            }
            // The date is saved even when neither alert nor notification was shown, so a
            // suppressed prompt still uses up that day.
            AppPrefs.setDate("RT-AtResortCheckDate", new Date());
        }
    }

    /**
     * Built lazily on the first call. That call runs the constructor, so the session config must
     * already be loaded.
     */
    public static GeofenceManager getInstance() {
        if (instance == null) {
            instance = new GeofenceManager();
        }
        return instance;
    }

    public final void startLocationUpdates() {
        if (!geofencesAdded && Permissions.check(AppManager.appContext, "android.permission.ACCESS_FINE_LOCATION") == 0 && locationRequest == null) {
            LocationRequest locationRequest = new LocationRequest(102, 60000L, 60000L, Math.max(0L, 60000L), Long.MAX_VALUE, Long.MAX_VALUE, Integer.MAX_VALUE, 100.0F, true, 60000L, 0, 0, false, new WorkSource(null), null);
            this.locationRequest = locationRequest;
            RegionLocationCallback listener = locationCallback;
            Looper mainLooper = Looper.getMainLooper();
            // Location results go to locationCallback on the main thread's looper.
            fusedClient.requestLocationUpdates(locationRequest, listener, mainLooper);
        }
    }

    public final void addGeofences() {
        // Without background location permission, or once a request has been sent, it falls back
        // to location updates. Those do nothing once geofencesAdded is true.
        if (Permissions.check(AppManager.appContext, "android.permission.ACCESS_BACKGROUND_LOCATION") != 0 || geofencesAdded) {
            startLocationUpdates();
            return;
        }
        GeofencingRequest request = geofencingRequest;
        PendingIntent pending = geofencePendingIntent;
        geofencingClient.addGeofences(request, pending).addOnSuccessListener(new RegionRequestListener(this)).addOnFailureListener(new RegionRequestListener(this));
        // Set as soon as the request is issued, before either listener has run, so later calls do
        // not submit it again.
        geofencesAdded = true;
    }
}
