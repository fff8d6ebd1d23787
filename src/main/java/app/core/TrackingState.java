package app.core;

import java.util.Date;

/**
 * Mutable snapshot of the current tracking session's state and totals.
 */
public final class TrackingState {
  public int state;
  public float speed;
  public float averageSpeed;
  public Date startTime;
  public float maxSpeed;
  public float distance;
  public Date endTime;
  public int laps;
  /** The most runs logged on one day (the season summary's best). */
  public int flags;
  public int sessionCount;
  public Date lastUpdate;
}
