/*
 * A TouchImageView that exposes its zoom limits and converts between map-image pixels, view pixels
 * and fractions of the map. It sends every matrix change and every draw to the delegate. setZoom
 * and getScrollPosition are inverses, so a saved scroll position can be restored.
 */
package com.welriria.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import app.mapui.MapTapListener;
import delegates.MapListener;

/*
 * zoomable trail map: a TouchImageView showing the map image (tiles) with the delegate's overlays
 * drawn over it. Single taps go to the delegate as points on the map image.
 */
public class MapView extends TouchImageView
{
	/**
	 * the screen that shows the map: told of moves and taps, and draws the overlays
	 */
	public MapListener delegate;
	/**
	 * the map is always shown through the zoom matrix
	 */
	public final ScaleType scaleType = ScaleType.MATRIX;

	/**
	 * These are reused by invalidateRect so that redraws allocate nothing.
	 */
	private final RectF viewRect = new RectF();
	private final Rect dirtyRect = new Rect();

	public MapView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// A MapTapListener replaces the double-tap listener set by TouchImageView.
		doubleTapListener = new MapTapListener(this);
	}

	public float getMinZoom()
	{
		return minZoom;
	}

	public float getMaxZoom()
	{
		return maxZoom;
	}

	/*
	 * zooms to scale (held between the limits) with the view centred on the map point at
	 * (focusX, focusY), given as fractions of the map's width and height
	 */
	public void setZoom(float scale, float focusX, float focusY, ScaleType scaleType)
	{
		setScaleType(scaleType);
		setZoom(scale);
		Drawable drawable = getDrawable();
		// The fractions become image pixels. For example, 0.5 of a 2000 px wide map is x = 1000.
		if (drawable != null)
			centerOn(focusX * drawable.getIntrinsicWidth(), focusY * drawable.getIntrinsicHeight());
	}

	/**
	 * the map point at the centre of the view, as fractions of the map's width and height (the
	 * form setZoom takes)
	 */
	public PointF getScrollPosition()
	{
		Drawable drawable = getDrawable();
		if (drawable == null)
			return new PointF(0.5f, 0.5f);
		matrix.getValues(matrixValues);
		float zoom = matrixValues[android.graphics.Matrix.MSCALE_X];
		// This inverts the matrix assuming no rotation and the same scale on both axes. For
		// example, a 1080 px wide view with translation -500 and zoom 2 gives (540 + 500) / 2 =
		// 520. On a 2080 px wide image that is 0.25.
		float x = (getWidth() / 2f - matrixValues[android.graphics.Matrix.MTRANS_X]) / zoom;
		float y = (getHeight() / 2f - matrixValues[android.graphics.Matrix.MTRANS_Y]) / zoom;
		return new PointF(x / drawable.getIntrinsicWidth(), y / drawable.getIntrinsicHeight());
	}

	/*
	 * scrolls so the map point (x, y), in map image pixels, is in the centre of the view, as far as
	 * the map's edges allow
	 */
	public void centerOn(float x, float y)
	{
		PointF now = bitmapToViewPoint(x, y);
		// The translation moves the point's current view position to the centre. TouchImageView's
		// edge limits may stop it short.
		translateBy(getWidth() / 2f - now.x, getHeight() / 2f - now.y);
	}

	/**
	 * the view position of a map image point
	 */
	public PointF bitmapToViewPoint(float x, float y)
	{
		float[] point = {x, y};
		matrix.mapPoints(point);
		return new PointF(point[0], point[1]);
	}

	/*
	 * redraws only the part of the view over a rect of the map image
	 */
	public void invalidateRect(RectF mapRect)
	{
		matrix.mapRect(viewRect, mapRect);
		// roundOut widens the area to whole pixels, so edge pixels that are only partly covered
		// are redrawn too.
		viewRect.roundOut(dirtyRect);
		invalidate(dirtyRect);
	}

	@Override
	protected void onMatrixChanged()
	{
		super.onMatrixChanged();
		// This runs on every pan and zoom step, so mapMoved must be cheap.
		if (delegate != null)
			delegate.mapMoved();
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		// The overlays are drawn after the image, so they appear on top of it.
		super.onDraw(canvas);
		if (delegate != null)
			delegate.onDelegateDraw(canvas);
	}
}
