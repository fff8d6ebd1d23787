/*
 * Checks how the app learns that the user is at the base area, by feeding it geofence broadcasts
 * or location fixes and reading GeofenceManager's static state and the alerts shown.
 * TrackFixture.start decides whether background location is given, and so whether fences are added
 * or fused updates and the worker are used instead. Every event is followed by a settle, so the
 * app's handlers have run before the checks. Each test stops its fixture in stop.
 */
package com.welriria.BULLER;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Parcel;

import androidx.work.WorkerParameters;

import com.google.android.gms.internal.location.zzek;
import com.welriria.core.RTLocationWorker;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import app.core.AppManager;
import app.core.GeofenceManager;
import app.core.LocationTracker;

/**
 * Where the user is: the geofences around the resort (or, without background location, fused
 * updates and the hourly worker) tell the app that the user has come to the base area, and the
 * app offers to start tracking once a day.
 */
@RunWith(RobolectricTestRunner.class)
public class RegionJobTest {
    /**
     * The centre of every fence and the point the fixes are measured from; the last test's fixes
     * are offsets from it.
     */
    private static final double LAT = -37.1459, LON = 146.4395;
    private TrackFixture app;

    @After
    public void stop() {
        app.stop();
    }

    /** Sends the geofence broadcast as Google Play services would: a transition of the fences with these ids. */
    private void geofenceEvent(int transition, int error, String... ids) throws Exception {
        // Transition 1 is an entry and 2 an exit, as Play services numbers them; the extra names
        // are the ones its geofencing event is read from.
        Intent event = new Intent().putExtra("com.google.android.location.intent.extra.transition", transition);
        // -1 stands for no error, so in that case the error extra is left out entirely.
        if (error != -1) {
            event.putExtra("gms_error_code", error);
        }
        ArrayList<byte[]> fences = new ArrayList<>();
        for (String id : ids) {
            // Each fence travels as the marshalled bytes of a parcel centred on LAT, LON; the
            // parcel is recycled once its bytes are copied out.
            Parcel parcel = Parcel.obtain();
            new zzek(id, 3, LAT, LON, 200, -1, 60000).writeToParcel(parcel, 0);
            fences.add(parcel.marshall());
            parcel.recycle();
        }
        event.putExtra("com.google.android.location.intent.extra.geofence_list", fences);
        // Sent through the app's own pending intent, so it reaches the receiver GeofenceManager
        // set up, and the settle lets the handling finish.
        GeofenceManager.getInstance().geofencePendingIntent.send(RuntimeEnvironment.getApplication(), 0, event);
        app.host.settle(300);
    }

    @Test
    public void arrivingAtTheBaseAreaOffersTracking() throws Exception {
        app = TrackFixture.start(true);
        assertTrue(GeofenceManager.geofencesAdded);

        // Entering both regions at once sets baseState to 1, the value the tests read as being at
        // the base.
        geofenceEvent(1, -1, "localRegion", "baseRegion");
        assertEquals(1, GeofenceManager.baseState);
        assertTrue(AppHost.alert(), AppHost.alert().contains("At Base Area"));
        // Accepting the offer and feeding one fix at the centre starts tracking, which
        // trackingMode 4 and the Tracking is Active alert confirm.
        app.host.press(AlertDialog.BUTTON_POSITIVE);
        app.feed(LAT, LON, 1600);
        assertEquals(4, LocationTracker.getInstance().trackingMode);
        assertTrue(AppHost.alert(), AppHost.alert().contains("Tracking is Active"));
    }

    /**
     * An event with an error makes the fences be added again; entering the wide local region alone
     * shows nothing, a change at the base area does; the offer is made once a day.
     */
    @Test
    public void theOfferComesOnceADayAndNotOnErrors() throws Exception {
        app = TrackFixture.start(true);
        // Error code 1000 marks the event as failed: the fences count as not added and nothing is
        // offered.
        geofenceEvent(1, 1000, "baseRegion");
        assertFalse(GeofenceManager.geofencesAdded);
        assertEquals("", AppHost.alert());

        geofenceEvent(1, -1, "localRegion");
        assertEquals("", AppHost.alert());
        // Leaving the base area also changes its state, so an exit alone brings the offer.
        geofenceEvent(2, -1, "baseRegion");
        assertTrue(AppHost.alert(), AppHost.alert().contains("At Base Area"));
        app.host.activity.activeDialog.cancel();
        app.host.settle(300);

        // Once the offer was cancelled, neither a further exit nor an entry on the same day brings
        // it back.
        geofenceEvent(2, -1, "baseRegion");
        geofenceEvent(1, -1, "baseRegion");
        assertEquals("", AppHost.alert());
    }

    /**
     * Without background location no geofence is added: fused updates stand in while the app
     * runs, and the hourly worker hands the last fix to the same check.
     */
    @Test
    public void withoutBackgroundLocationUpdatesAndTheWorkerFindTheBase() throws Exception {
        app = TrackFixture.start(false);
        assertFalse(GeofenceManager.geofencesAdded);
        assertNotNull(GeofenceManager.getInstance().locationRequest);
        // Without fences, a network listener is registered on the location manager to take the
        // updates.
        assertFalse(shadowOf(app.locationManager).getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).isEmpty());

        // 0.1 degrees of latitude is about 11 km north, well outside, so baseState becomes 2 and
        // no alert shows.
        Location away = TrackFixture.fix(LAT + 0.1, LON, 600, System.currentTimeMillis());
        away.setProvider(LocationManager.NETWORK_PROVIDER);
        shadowOf(app.locationManager).simulateLocation(away);
        app.host.settle(300);
        assertEquals(2, GeofenceManager.baseState);
        assertEquals("", AppHost.alert());

        // 0.0005 degrees is about 55 m from the centre; the worker reads this last known GPS fix
        // and passes it to the same check, giving baseState 1 and the offer.
        Location atBase = TrackFixture.fix(LAT + 0.0005, LON, 1600, System.currentTimeMillis());
        shadowOf(app.locationManager).setLastKnownLocation(LocationManager.GPS_PROVIDER, atBase);
        new RTLocationWorker(AppManager.appContext, new WorkerParameters()).doWork();
        app.host.settle(300);
        assertEquals(1, GeofenceManager.baseState);
        assertTrue(AppHost.alert(), AppHost.alert().contains("At Base Area"));
    }
}
