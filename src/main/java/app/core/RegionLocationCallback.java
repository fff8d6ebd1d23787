/*
 * Turns fused location results into two region states held in static fields of GeofenceManager.
 * The newest fix is measured against the resort position from the config; the distance sets
 * baseState against the manager's localRadius and, when regions are on outside summer, resortState
 * against a fixed 200 m. A base change updates the push tag and stores the fix time, and a resort
 * change calls checkAtBaseArea.
 */
package app.core;

import android.location.Location;

import callbacks.LocationResultCallback;
import com.google.android.gms.location.LocationResult;
import json.JsonObject;
import json.JsonString;

import java.util.List;

public final class RegionLocationCallback extends LocationResultCallback
{
    public final GeofenceManager manager;

    public RegionLocationCallback(GeofenceManager geofenceManager)
    {
        manager = geofenceManager;
    }

    @Override
    public final void onLocationResult(LocationResult locationresult)
    {
        int i;
        int j;
        List<Location> locations = locationresult.getLocations();
        int size = locations.size();
        Location location;
        if (size == 0)
        {
            location = null;
        } else
        {
            // The location list runs oldest first, so the last entry is the newest fix.
            location = locations.get(size - 1);
        }
        if (location != null)
        {
            ResortConfig resortconfig = AppManager.session;
            JsonObject jsonobject = resortconfig.config;
            if (resortconfig.location == null)
            {
                // Copying the fix gives the resort location its other fields before latitude and
                // longitude are replaced with the config values.
                resortconfig.location = new Location(location);
                resortconfig.location.setLatitude(((JsonString)jsonobject.get("latitude")).doubleValue());
                resortconfig.location.setLongitude(((JsonString)jsonobject.get("longitude")).doubleValue());
            }
            i = (int)(double)resortconfig.location.distanceTo(location);
            if ((float)i < manager.localRadius)
            {
                j = 1;
            } else
            {
                j = 2;
            }
            if (j != GeofenceManager.baseState)
            {
                GeofenceManager.baseState = j;
                PushManager.getInstance().updateBaseDistanceTag();
                AppPrefs.setInt((int)(location.getTime() / 1000L), "lastRegionTime");
            }
            if (AppManager.regionsEnabled && !AppManager.session.summer)
            {
                // Example: 150 m gives resortState 1 and 250 m gives 2.
                if (i < 200)
                {
                    i = 1;
                } else
                {
                    i = 2;
                }
                if (i != GeofenceManager.resortState)
                {
                    GeofenceManager.resortState = i;
                    GeofenceManager.checkAtBaseArea(manager);
                    return;
                }
            }
        }
    }
}
