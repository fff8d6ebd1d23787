/*
 * Plain holder for a track count, an index, a total distance and an array of Bounds.
 */
package app.core;

public final class TrackSummary {
  public int count;
  public int index;
  public double totalDistance;
  public Bounds[] bounds;
}
