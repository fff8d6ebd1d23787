/*
 * Receives the outcome of adding geofences and records it in GeofenceManager's static
 * geofencesAdded flag. On failure the manager falls back to continuous location updates; on
 * success those fallback updates are removed and the location request is dropped.
 */
package app.core;

import android.util.Log;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public final class RegionRequestListener
    implements OnFailureListener, OnSuccessListener
{

    public final GeofenceManager regionManager;

    public RegionRequestListener(GeofenceManager geofencemanager)
    {
        regionManager = geofencemanager;
    }

    @Override
    public void onFailure(Exception exception)
    {
        GeofenceManager.geofencesAdded = false;
        regionManager.startLocationUpdates();
        Log.d("RTRegionManager", exception.toString());
    }

    @Override
    public void onSuccess(Object obj)
    {
        GeofenceManager.geofencesAdded = true;
        GeofenceManager geofencemanager = regionManager;
        geofencemanager.fusedClient.removeLocationUpdates(geofencemanager.locationCallback);
        geofencemanager.locationRequest = null;
    }
}
