/*
 * Plain holder for the minimum and maximum latitude and longitude of a box.
 */
package app.core;

public final class Bounds {
  public double maxLatitude;
  public double maxLongitude;
  public double minLatitude;
  public double minLongitude;
}
