/*
 * Turns "{x,y}" text points, a single point or a rect into an Android Path and records in
 * orientation whether the shape is filled (1) or stroked (0). Only the points constructor can give
 * 0: it closes the path and sets 1 only when at least three points end where they started.
 */
package json;

import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

/**
 * A trail's drawing on a map, built from the trail's map coordinates and kept in the trail's
 * dictionary under the map's path key. A list of points gives a line, closed into an area when it
 * ends where it starts; a single point gives a dot and a rect gives an area. {@link #orientation}
 * says how to draw it: 1 for an area or dot (filled), 0 for a line (stroked). It lives only in
 * memory and is not written to documents.
 */
public class PathValue extends JsonValue {
    private static final long serialVersionUID = 1L;

    /** Radius of the dot drawn for a single point, in map pixels. */
    public static final float DOT_RADIUS = 8.0f;

    /**
     * Transient, so Java serialization skips it; the Path is built only by the constructors.
     */
    public final transient Path path = new Path();
    public final int orientation;

    /** Points in the "{x,y}" form that the documents use, one per element. */
    public PathValue(String[] points) {
        float firstX = 0, firstY = 0, lastX = 0, lastY = 0;
        int count = 0;
        // A point that does not parse is skipped without being counted, so the first good point
        // starts the path; with no good point the path stays empty and orientation is 0.
        for (String point : points) {
            float[] xy = parsePoint(point);
            if (xy == null) continue;
            if (count == 0) {
                path.moveTo(xy[0], xy[1]);
                firstX = xy[0];
                firstY = xy[1];
            } else {
                path.lineTo(xy[0], xy[1]);
            }
            lastX = xy[0];
            lastY = xy[1];
            count++;
        }
        // Three points are the least that can close: {0,0},{5,5},{0,0} gives count 3 and equal
        // ends, so it closes; {0,0},{0,0} has count 2 and stays a line.
        boolean closed = count > 2 && firstX == lastX && firstY == lastY;
        if (closed) path.close();
        this.orientation = closed ? 1 : 0;
    }

    public PathValue(PointF point) {
        path.addCircle(point.x, point.y, DOT_RADIUS, Path.Direction.CW);
        this.orientation = 1;
    }

    public PathValue(RectF rect) {
        path.addRect(rect, Path.Direction.CW);
        this.orientation = 1;
    }

    /** The two numbers of "{x,y}" (braces and spaces optional), or null when there are not two. */
    static float[] parsePoint(String text) {
        // Every brace is removed and the rest is split on commas, so "{3.5, 7}" gives "3.5" and "
        // 7", then {3.5f, 7f}; "{1,2,3}" gives three parts and null.
        String[] parts = text.replace("{", "").replace("}", "").split(",");
        if (parts.length != 2) return null;
        try {
            return new float[] {Float.parseFloat(parts[0].trim()), Float.parseFloat(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
