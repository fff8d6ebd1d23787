package mapevents;

import android.graphics.PointF;
import android.location.Location;

/**
 * A map screen that the location tracker feeds: it tells the map which map is shown and hands it
 * each fix as a point on that map, each compass heading and each change of the tracking mode.
 */
public interface MapView2 {
    /** Index of the map being shown. */
    int mapIndex();

    /** A new compass heading, in degrees from north. */
    void newHeading(float angle);

    /** A new fix: point is its position on map mapIndex. */
    void newPoint(PointF point, int mapIndex, Location fix);

    /** The tracking mode (bit set) or its flags changed. */
    void runModeChanged(int runMode, int runFlags);
}
