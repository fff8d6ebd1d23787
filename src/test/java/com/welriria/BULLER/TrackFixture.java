/*
 * Starts the app for the tracking tests and drives it the way a user and a GPS would. start grants
 * the location permissions, enables the GPS provider and resets shared state, including the
 * geofence statics. It then starts AppHost on stubs/server/data, sets the season preferences,
 * widens every season to months 1 to 12, and reloads the session, the lifts and the log index.
 * Tests then call openMyTracks and switchTrackingOn, which runs the service the tracker asked for.
 * They feed fixes by rideSummitChair, skiToBase or feed, each of which advances fixTime and the
 * main looper by 10 s. stop destroys any service it ran, then stops the host.
 */
package com.welriria.BULLER;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.View;

import com.welriria.app.LocationService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.core.AppManager;
import app.core.AppPrefs;
import app.core.GeofenceManager;
import app.core.LiftStatusStore;
import app.core.TrackLogManager;
import json.JsonObject;
import json.JsonString;

/**
 * What the tracking tests share: a start in the winter season (lift rides and runs are told apart
 * only in winter) whose season spans the whole year, so that a day's log counts on any test date;
 * fixes fed through the platform LocationManager as the GPS would give them; finding a view by
 * its id. Every Robolectric test of the run shares the app's singletons, so a start forgets
 * those of an earlier start (FreshStart and the geofence state).
 */
final class TrackFixture {
    /** The Summit Chair of Lifts.plist: its base and top, and the altitudes there. */
    static final double BASE_LAT = -37.1536, BASE_LON = 146.4326, BASE_ALT = 1420;
    /**
     * A ride between base and top climbs 320 m.
     */
    static final double TOP_LAT = -37.1466, TOP_LON = 146.4361, TOP_ALT = 1740;

    final AppHost host;
    final LocationManager locationManager;
    /**
     * Null until runStartedService has run, which switchTrackingOn does.
     */
    ServiceController<LocationService> service;
    /** The time of the next fix fed: 10 s apart, the last of a day's test fixes about now. */
    long fixTime = System.currentTimeMillis() - 30 * 60 * 1000L;

    TrackFixture(AppHost host) {
        this.host = host;
        // This is the application's own LocationManager, so fixes simulated on its shadow reach
        // the listener the tracker registers.
        this.locationManager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
    }

    /** Starts the app in winter with location granted (and background location when asked) and GPS on. */
    static TrackFixture start(boolean backgroundLocation) throws Exception {
        return start(backgroundLocation, false);
    }

    /** The same in the summer season, where walks and rides are logged as tracks whatever their drop. */
    static TrackFixture start(boolean backgroundLocation, boolean summer) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // POST_NOTIFICATIONS is granted as well, so starting tracking does not stop to ask for it.
        shadowOf(app).grantPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.POST_NOTIFICATIONS");
        if (backgroundLocation) {
            shadowOf(app).grantPermissions("android.permission.ACCESS_BACKGROUND_LOCATION");
        }
        // GPS is enabled before the app starts, so the tracker finds the provider on.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        FreshStart.reset();
        // These preferences are written after the reset and before the host starts, so the app
        // reads them from the start.
        FreshStart.prefs().edit().putString("RT-BatteryLevel", "1").putString("RT-AutoSuspend", "1").commit();
        GeofenceManager.instance = null;
        GeofenceManager.geofencesAdded = false;
        GeofenceManager.baseState = -1;
        // The geofence statics outlive a test, so they are put back to null, false and -1 before
        // the app starts.
        GeofenceManager.resortState = -1;
        // The data directory is used in place, not copied as the tickets tests copy it.
        AppHost host = AppHost.start(new File("stubs/server/data"));
        AppPrefs.prefs.edit().putString("RT-ActiveSeason", summer ? "1" : "0").putInt("RT-LogSeasonYearIndex", 0)
                .remove("RT-ShowTrackingNotifications").remove("RT-AtResortCheckDate").commit();
        for (Object dates : AppManager.session.config.getArray("seasonDates").items) {
            ((JsonObject) dates).put(new JsonString("1"), "startMonth");
            ((JsonObject) dates).put(new JsonString("12"), "endMonth");
        }
        AppManager.session.load();
        LiftStatusStore.getInstance().loadLifts();
        TrackLogManager.INSTANCE.logCache.evictAll();
        // The cached logs are evicted before the index is rebuilt, so log entries held from an
        // earlier start are not reused.
        TrackLogManager.INSTANCE.refreshIndex();
        host.settle(300);
        return new TrackFixture(host);
    }

    /** Opens My Tracks; its first opening asks where logs are kept, and the user keeps them on the device. */
    void openMyTracks() {
        if (!host.open("My Tracks")) {
            throw new AssertionError("No My Tracks page");
        }
        if (AppHost.alert().contains("Storing Tracking Logs")) {
            // Negative answers the storage question by keeping logs on the device.
            host.press(android.app.AlertDialog.BUTTON_NEGATIVE);
        }
    }

    void stop() {
        if (service != null) {
            // The service is destroyed before the host stops.
            service.destroy();
        }
        host.stop();
    }

    /** Runs the service that the tracker asked for, as the system would. */
    LocationService runStartedService() {
        // This is the intent the tracker passed when it started its service.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        // The service is created and then given a start command with flags 0 and startId 1, as the
        // system would.
        service = Robolectric.buildService(LocationService.class, intent).create().startCommand(0, 1);
        return service.get();
    }

    static Location fix(double latitude, double longitude, double altitude, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAltitude(altitude);
        // Horizontal accuracy of 5 m and vertical of 3 m. TrackingJobTest shows a 40 m fix being
        // dropped.
        location.setAccuracy(5);
        location.setVerticalAccuracyMeters(3);
        location.setTime(time);
        // Elapsed time is taken from the clock at the moment of the fix.
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** One GPS fix, then 10 s pass. */
    void feed(double latitude, double longitude, double altitude) {
        shadowOf(locationManager).simulateLocation(fix(latitude, longitude, altitude, fixTime));
        fixTime += 10000;
        // The looper runs for the same 10 s the fix time moves, so the app's timers and posted
        // work keep pace with the fixes.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
    }

    /** Up the Summit Chair from its base to its top, 21 fixes. */
    void rideSummitChair() {
        for (int i = 0; i <= 20; i++) {
            double f = i / 20.0;
            // f runs from 0 to 1 over 21 fixes. At i = 10, f is 0.5, giving latitude -37.1501 and
            // altitude 1580 m.
            feed(BASE_LAT + (TOP_LAT - BASE_LAT) * f, BASE_LON + (TOP_LON - BASE_LON) * f, BASE_ALT + (TOP_ALT - BASE_ALT) * f);
        }
    }

    /** From the chair's top down a trail that swings west of the lift line to its base, 25 fixes. */
    void skiToBase() {
        // Starts at i = 1 because the ride already ended with a fix at the top.
        for (int i = 1; i <= 25; i++) {
            double f = i / 25.0;
            // The westward swing, 0.003 × sin(πf), is 0 at both ends and reaches 0.003° at f =
            // 0.5, between i = 12 and 13.
            feed(TOP_LAT + (BASE_LAT - TOP_LAT) * f, TOP_LON + (BASE_LON - TOP_LON) * f - 0.003 * Math.sin(Math.PI * f),
                    TOP_ALT + (BASE_ALT - TOP_ALT) * f);
        }
    }

    /** Turns tracking on with the Today box's switch, answering its alert, and runs the service it starts. */
    void switchTrackingOn() {
        host.tap(findId(host.page().getView(), R.id.switchButton));
        if (!AppHost.alert().contains("Tracking is Active")) {
            // Without the "Tracking is Active" alert, tracking did not start, so the fixture fails
            // here instead of feeding fixes to nothing.
            throw new AssertionError("No tracking alert: " + AppHost.alert());
        }
        host.press(android.app.AlertDialog.BUTTON_POSITIVE);
        runStartedService();
    }

    /** A day on the mountain: tracking on, one ride up the Summit Chair and one run down, tracking off. */
    void recordADay() {
        switchTrackingOn();
        rideSummitChair();
        skiToBase();
        // A second tap on the same switch turns tracking off.
        host.tap(findId(host.page().getView(), R.id.switchButton));
    }

    static View findId(View view, int id) {
        List<View> found = AppHost.views(view, v -> v.getId() == id && v.getVisibility() == View.VISIBLE);
        // Only visible views count. The first in the order AppHost.views returns is taken, and
        // null means none.
        return found.isEmpty() ? null : found.get(0);
    }
}
