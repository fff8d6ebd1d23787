/*
 * An ImageView that draws its drawable through its own Matrix, which holds both zoom and pan.
 * One-finger drags go through translateBy, pinches through ScaleListener and zoomAround, and taps
 * go to the ImageGestureListener that is given this view. Every matrix change ends in
 * fitTranslation, which centres or clamps the image, refreshes doubleTapScale and invalidates
 * through onMatrixChanged. The state field is shared with the listeners and keeps a drag from
 * panning during a pinch.
 */
package com.welriria.core;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import app.mapui.DetailsController;
import app.mapui.FlingRunnable;
import app.mapui.ImageGestureListener;

/*
 * ImageView whose image can be panned with one finger, zoomed with two, flung, and zoomed in
 * and out again with a double tap.
 */
public class TouchImageView extends ImageView
{
	/**
	 * told of taps before the view acts on them; without one a single tap is a click
	 */
	public GestureDetector.OnDoubleTapListener doubleTapListener;
	/**
	 * what the touches are doing now; a double tap zooms only from NONE
	 */
	public DetailsController state = DetailsController.NONE;
	/**
	 * the zoom a double tap goes to: the maximum zoom, or back to the minimum once there
	 */
	public float doubleTapScale;
	/**
	 * A new DOWN stops this runnable's holder scroller. It is skipped while null.
	 */
	public FlingRunnable flingRunnable;
	/**
	 * scratch array for reading the image matrix, shared with the tap listeners
	 */
	public final float[] matrixValues = new float[9];

	/**
	 * zoom is the scale of image pixels to view pixels, so 1 shows the image at its own size; the
	 * screens set both limits once the view is laid out
	 */
	protected float minZoom = 1f, maxZoom = 3f;
	/**
	 * the image matrix: the image is drawn with it and taps are mapped back through it
	 */
	protected final Matrix matrix = new Matrix();

	private final GestureDetector gestureDetector;
	private final ScaleGestureDetector scaleDetector;
	/**
	 * The previous pointer position; each MOVE in DRAG pans by the difference.
	 */
	private float lastX, lastY;

	public TouchImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		setClickable(true);
		// MATRIX keeps ImageView from fitting the image itself.
		setScaleType(ScaleType.MATRIX);
		gestureDetector = new GestureDetector(context, new ImageGestureListener(this, 1));
		scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
		// The matrix starts as identity, so zoom 1 is below 3 * 0.99 and the first double tap
		// targets 3.
		updateDoubleTapScale();
	}

	public static void setState(TouchImageView view, DetailsController state)
	{
		view.state = state;
	}

	public void setMinZoom(float zoom)
	{
		// Only the double-tap target is recomputed here. The current zoom is clamped to a new
		// limit only when setZoom or a pinch passes through clampZoom.
		minZoom = zoom;
		updateDoubleTapScale();
	}

	public void setMaxZoom(float zoom)
	{
		maxZoom = zoom;
		updateDoubleTapScale();
	}

	public float getCurrentZoom()
	{
		// Only MSCALE_X is read. This class scales only with equal x and y factors, so that value
		// is the zoom.
		matrix.getValues(matrixValues);
		return matrixValues[Matrix.MSCALE_X];
	}

	/*
	 * zooms about the centre of the view; the zoom is held between the minimum and maximum
	 */
	public void setZoom(float zoom)
	{
		zoomAround(clampZoom(zoom), getWidth() / 2f, getHeight() / 2f);
	}

	/**
	 * the minimum wins when it is larger than the maximum, so the image still fills the view
	 */
	public float clampZoom(float zoom)
	{
		// Example: min 2, max 1.5 and zoom 1 give max(2, min(1.5, 1)) = 2.
		return Math.max(minZoom, Math.min(maxZoom, zoom));
	}

	/*
	 * sets the zoom, keeping the image point under (focusX, focusY) in place where the image
	 * edges allow it
	 */
	public void zoomAround(float zoom, float focusX, float focusY)
	{
		float current = getCurrentZoom();
		// Scales by the ratio to the current zoom; for example, from 2 to 3 is postScale(1.5)
		// about the focus. A zero zoom skips the scale, but fitTranslation still runs.
		if (current > 0 && zoom > 0)
			matrix.postScale(zoom / current, zoom / current, focusX, focusY);
		fitTranslation();
	}

	public void translateBy(float dx, float dy)
	{
		matrix.postTranslate(dx, dy);
		fitTranslation();
	}

	/**
	 * width of the image on screen at the current zoom
	 */
	public float getContentWidth()
	{
		Drawable drawable = getDrawable();
		// Example: an 800-pixel-wide drawable at zoom 0.5 is 400 pixels wide on screen.
		return drawable == null ? 0 : drawable.getIntrinsicWidth() * getCurrentZoom();
	}

	public float getContentHeight()
	{
		Drawable drawable = getDrawable();
		return drawable == null ? 0 : drawable.getIntrinsicHeight() * getCurrentZoom();
	}

	/**
	 * the live matrix, so callers that change it change what is drawn next
	 */
	@Override
	public Matrix getImageMatrix()
	{
		return matrix;
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		Drawable drawable = getDrawable();
		if (drawable == null)
			return;
		// super.onDraw is not called, so this replaces ImageView's drawing. Saving and restoring
		// keeps the matrix from affecting anything drawn later.
		int saved = canvas.save();
		canvas.concat(matrix);
		drawable.draw(canvas);
		canvas.restoreToCount(saved);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		// A new size changes both the centring and the edge limits.
		fitTranslation();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// a new touch stops a fling or a double-tap zoom where it is; the detectors may then start
		// another (the second tap of a double tap starts its zoom here)
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
		{
			if (flingRunnable != null && flingRunnable.holder != null)
				flingRunnable.holder.scroller.forceFinished(true);
			setState(this, DetailsController.NONE);
		}
		// Both detectors see every event, the scale detector first. This lets onScaleBegin switch
		// state to ZOOM before the switch below treats a MOVE as a drag.
		scaleDetector.onTouchEvent(event);
		gestureDetector.onTouchEvent(event);
		float x = event.getX(), y = event.getY();

		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				// A state that a detector set on this DOWN is kept, so no drag starts then.
				if (state == DetailsController.NONE)
					setState(this, DetailsController.DRAG);
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_MOVE:
				// During ZOOM, moves do not pan, but the last position still follows so the later
				// drag does not jump.
				if (state == DetailsController.DRAG)
					translateBy(x - lastX, y - lastY);
				lastX = x;
				lastY = y;
				break;
			case MotionEvent.ACTION_POINTER_UP:
				// the finger left after a pinch drags on from where it is now
				int index = event.getActionIndex() == 0 ? 1 : 0;
				lastX = event.getX(index);
				lastY = event.getY(index);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// UP ends only a drag; any other state stays until something else changes it.
				if (state == DetailsController.DRAG)
					setState(this, DetailsController.NONE);
				break;
		}
		return true;
	}

	/*
	 * keeps the image over the view: along an axis where the image is smaller than the view it is
	 * centred, otherwise no gap may show at either edge
	 */
	protected void fitTranslation()
	{
		matrix.getValues(matrixValues);
		float transX = matrixValues[Matrix.MTRANS_X], transY = matrixValues[Matrix.MTRANS_Y];
		float fixX = fitOffset(transX, getWidth(), getContentWidth());
		float fixY = fitOffset(transY, getHeight(), getContentHeight());
		if (fixX != 0 || fixY != 0)
			matrix.postTranslate(fixX, fixY);
		updateDoubleTapScale();
		onMatrixChanged();
	}

	/**
	 * Example with view 1000: content 600 at trans 50 moves by 150 to the centring offset 200.
	 * Content 1500 at trans 100 moves by -100. Content 1500 at trans -700 moves by 200 to -500.
	 * Zero sizes, such as before layout or with no drawable, leave the matrix unchanged.
	 */
	private static float fitOffset(float trans, float viewSize, float contentSize)
	{
		if (viewSize <= 0 || contentSize <= 0)
			return 0;
		if (contentSize <= viewSize)
			return (viewSize - contentSize) / 2 - trans;
		if (trans > 0)
			return -trans;
		if (trans < viewSize - contentSize)
			return viewSize - contentSize - trans;
		return 0;
	}

	/*
	 * called after every change of the matrix
	 */
	protected void onMatrixChanged()
	{
		invalidate();
	}

	private void updateDoubleTapScale()
	{
		// The 0.99 tolerance makes a zoom just under the maximum count as at it. For example, with
		// max 3, zoom 2.98 sends the next double tap to the minimum.
		doubleTapScale = getCurrentZoom() < maxZoom * 0.99f ? maxZoom : minZoom;
	}

	/*
	 * pinch zoom about the point between the fingers
	 */
	private final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
	{
		@Override
		public boolean onScaleBegin(ScaleGestureDetector detector)
		{
			// ZOOM stops one-finger panning in onTouchEvent.
			setState(TouchImageView.this, DetailsController.ZOOM);
			return true;
		}

		@Override
		public boolean onScale(ScaleGestureDetector detector)
		{
			// The factor is relative to the previous scale event. Zoom 2 with factor 1.1 becomes
			// 2.2 before clamping.
			zoomAround(clampZoom(getCurrentZoom() * detector.getScaleFactor()), detector.getFocusX(), detector.getFocusY());
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector)
		{
			// the remaining finger drags on
			setState(TouchImageView.this, DetailsController.DRAG);
		}
	}
}
