/*
 * A serializable latitude/longitude pair, either copied from an Android Location or left at 0,0 by
 * the no-arg constructor for callers to fill in.
 */
package app.mapui;

import android.location.Location;

import java.io.Serializable;

//------------------------------------------------------------------------------
// a point on the map in geographic coordinates
public final class GeoPoint implements Serializable
{
   public double latitude, longitude;

   public GeoPoint(Location loc)
   {
      longitude = (double) loc.getLongitude();
      latitude = (double) loc.getLatitude();
   }

   public GeoPoint() {}
}
