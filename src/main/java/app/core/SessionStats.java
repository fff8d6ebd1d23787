/*
 * Plain holder for a session's type, laps, duration, pauses and JSON route.
 */
package app.core;

import json.JsonObject;

public final class SessionStats {
  public int type;
  public int laps;
  public double duration;
  public int pauses;
  public JsonObject route;
}
