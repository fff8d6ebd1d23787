/*
 * Holds a selection's start point, end point and bounding rectangle as public fields.
 */
package app.core;

import android.graphics.PointF;
import android.graphics.RectF;

import json.ConfigBytes;

public final class SelectionRegion extends ConfigBytes {
    public PointF endPoint;
    public RectF bounds;
    public PointF startPoint;
}
