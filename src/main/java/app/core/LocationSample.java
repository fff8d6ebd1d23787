/*
 * Plain pairing of a map GeoPoint with its accuracy value.
 */
package app.core;

import app.mapui.GeoPoint;

public final class LocationSample {
  public GeoPoint point;
  public double accuracy;
}
