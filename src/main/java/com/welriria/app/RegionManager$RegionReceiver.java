/*
 * Turns a geofencing broadcast into state changes on GeofenceManager. The intent extras are
 * decoded by hand: the error code, the transition and a list of parcel-serialized geofences are
 * read and combined into one event object. An event that could not be built, or whose b field is
 * not -1, clears geofencesAdded and stops. Otherwise transitions 1 and 2 update baseState for the
 * localRegion geofence and resortState for baseRegion, each geofence being matched by its request
 * id.
 */
package com.welriria.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Parcel;

import b0.g_2;

import com.google.android.gms.internal.location.zzek;

import java.util.ArrayList;
import java.util.List;

import app.core.GeofenceManager;
import app.core.PushManager;

import v7.j;

public class RegionManager$RegionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // Decode the geofencing event carried by the intent
        g_2 geofenceEvent = null;
        if (intent != null) {
            // Defaults to -1 when the extra is absent.
            int errorCode = intent.getIntExtra("gms_error_code", -1);
            int transition = intent.getIntExtra("com.google.android.location.intent.extra.transition", -1);
            // Only transition codes 1, 2 and 4 survive; any other value, including a missing
            // extra, becomes -1.
            if (transition != 1 && transition != 2 && transition != 4) {
                transition = -1;
            }
            ArrayList serializedGeofences = (ArrayList) intent.getSerializableExtra("com.google.android.location.intent.extra.geofence_list");
            ArrayList geofences = null;
            if (serializedGeofences != null) {
                geofences = new ArrayList<>(serializedGeofences.size());
                int size = serializedGeofences.size();
                for (int i = 0; i < size; i++) {
                    // Each list element is a marshalled parcel; it is rewound to position 0 after
                    // unmarshall so the creator reads from the start, then recycled back to the
                    // pool.
                    byte[] bytes = (byte[]) serializedGeofences.get(i);
                    Parcel parcel = Parcel.obtain();
                    parcel.unmarshall(bytes, 0, bytes.length);
                    parcel.setDataPosition(0);
                    zzek geofence = zzek.CREATOR.createFromParcel(parcel);
                    parcel.recycle();
                    geofences.add(geofence);
                }
            }
            Location triggeringLocation = (Location) intent.getParcelableExtra("com.google.android.location.intent.extra.triggering_location");
            // With neither a geofence list nor an error code the event stays null, which takes the
            // early return below.
            if (geofences != null || errorCode != -1) {
                geofenceEvent = new g_2(errorCode, transition, geofences, 6);
            }
        }
        // Clearing geofencesAdded here covers both an intent that produced no event and an event
        // whose b field differs from -1.
        if (geofenceEvent == null || geofenceEvent.b != -1) {
            GeofenceManager.geofencesAdded = false;
            return;
        }

        // Get the transition type.
        int geofenceTransition = geofenceEvent.c;

        // Test that the reported transition was of interest.
        if (geofenceTransition == 1 || geofenceTransition == 2) {

            // Get the geofences that were triggered. A single event can trigger
            // multiple geofences.
            for (j g : (List<j>) geofenceEvent.d) {
                // localRegion updates baseState and the distance tag on every event, even when the
                // state repeats; transition 4 passes decoding but never reaches this loop.
                if (g.getRequestId().equals("localRegion")) {
                    GeofenceManager.baseState = geofenceTransition;
                    PushManager.getInstance().updateBaseDistanceTag();
                    continue;
                }
                // checkAtBaseArea runs only when the resort state actually changes, avoiding
                // repeated work on duplicate events.
                if (g.getRequestId().equals("baseRegion") && GeofenceManager.resortState != geofenceTransition) {
                    // Example: with resortState 1, a second transition-1 event for baseRegion does
                    // nothing, while a transition-2 event sets it to 2 and runs checkAtBaseArea
                    // again.
                    GeofenceManager.resortState = geofenceTransition;
                    GeofenceManager.checkAtBaseArea(GeofenceManager.getInstance());
                }
            }

        }
    }

}
