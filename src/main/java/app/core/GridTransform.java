/*
 * Plain mutable holder of the parameters for one map's geographic-to-pixel projection; it has no
 * logic, so every field must be filled before it is applied.
 */
package app.core;

import android.graphics.RectF;

/**
 * The linear projection of one resort map, for maps that have no grid file: ResortConfig.gridTransformOf
 * fills it from the map's settings and ResortConfig.toScreenPoint applies it. A geographic point is
 * offset from the origin (originX is a longitude, originY a latitude), scaled by the pixels per unit
 * of each axis, turned by the map's north rotation and shifted to the base point, in the map's pixels.
 */
public final class GridTransform {
    /** The map image rectangle ("mapRect"); points that land outside it are misses. */
    public RectF bounds;
    /** The map's north rotation in radians, already negated. */
    public double rotation;
    public double originX;
    public double originY;
    /**
     * Scale factors applied separately to each axis after the origin is subtracted, so the two
     * axes can stretch unevenly.
     */
    public double hPixelsPerMeter;
    public double vPixelsPerMeter;
    /**
     * Pixel position that the rotated, scaled offset is added to.
     */
    public double basePointX;
    public double basePointY;
}
