/*
 * A LinearLayout that sizes its button children from public unit sizes on every measure and
 * scrolls its own content along its orientation with an OverScroller. Buttons are told apart from
 * dividers only by their ButtonParams, and onMeasure rewrites those params before LinearLayout
 * measures. onInterceptTouchEvent decides when a drag is taken from the children, onTouchEvent
 * moves the scroll and starts flings, and computeScroll advances a fling frame by frame. Every
 * change of scroll goes through scrollToPosition, which clamps to the range 0 to maxScroll.
 */
package com.welriria.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.OverScroller;

import json.DoubleValue;

import com.welriria.cells.HomeCell;

/*
 * the row (or, with android:orientation="vertical", the column) of button cells of a scrolling
 * home cell, with dividers between them; it scrolls along its orientation when the buttons do
 * not fit
 */
public class ScrollingCellView extends LinearLayout
{
	/**
	 * size of one button unit in pixels, set by HomeView as it measures; a button width of 0 takes
	 * the width from the height and buttonRelWidth
	 */
	public float buttonWidth, buttonHeight;
	/**
	 * button width as a multiple of the button height, used when no button width is set
	 */
	public float buttonRelWidth;

	private final OverScroller scroller;
	/**
	 * Scaled values from the device's ViewConfiguration, so the slop and the fling limits follow
	 * screen density.
	 */
	private final int touchSlop, minFlingVelocity, maxFlingVelocity;
	private VelocityTracker velocityTracker;
	/**
	 * Coordinates along the orientation only. downPosition is where the gesture began, used for
	 * the slop test; lastPosition is where the last applied scroll step ended.
	 */
	private float lastPosition, downPosition;
	/**
	 * Shared by onInterceptTouchEvent and onTouchEvent. It becomes true once the gesture is taken
	 * as a scroll.
	 */
	private boolean dragging;

	public ScrollingCellView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		scroller = new OverScroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	/*
	 * adds a button cell at the end; it is sized from the button sizes each time the view is
	 * measured (dividers are added with addView and keep their own size)
	 */
	public void a(View cell)
	{
		// Only cells added here carry ButtonParams, and those params are what onMeasure resizes.
		addView(cell, new ButtonParams());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		boolean vertical = getOrientation() == VERTICAL;
		int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
		int availableHeight = MeasureSpec.getSize(heightMeasureSpec);

		// the gap a multi-unit button spans between its units is a divider's thickness
		float gap = 0;
		int count = getChildCount();
		for (int i = 0; i < count; i++)
		{
			View child = getChildAt(i);
			if (!(child.getLayoutParams() instanceof ButtonParams))
			{
				child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				gap = vertical ? child.getMeasuredHeight() : child.getMeasuredWidth();
				break;
			}
		}

		for (int i = 0; i < count; i++)
		{
			View child = getChildAt(i);
			if (!(child.getLayoutParams() instanceof ButtonParams))
				continue;
			// The multiple from kHomeCellWidthMultiple is truncated to an int and defaults to 1.
			// Only the horizontal branch uses it.
			int units = 1;
			if (child instanceof HomeCell)
			{
				DoubleValue multiple = (DoubleValue) ((HomeCell) child).dictionary.get(HomeCell.kHomeCellWidthMultiple);
				if (multiple != null)
					units = (int) multiple.longValue;
			}
			LayoutParams params = (LayoutParams) child.getLayoutParams();
			if (vertical)
			{
				// In a column, a width of 0 means the full available width, and a height of 0
				// makes the button square.
				params.width = buttonWidth > 0 ? (int) buttonWidth : availableWidth;
				params.height = buttonHeight > 0 ? (int) buttonHeight : params.width;
			}
			else
			{
				params.height = buttonHeight > 0 ? (int) buttonHeight : availableHeight;
				// Example: buttonHeight 0, availableHeight 100, buttonRelWidth 1.5, units 2 and
				// gap 1 give unitWidth 150 and width 150*2 + 1*1 = 301.
				float unitWidth = buttonWidth > 0 ? buttonWidth : (buttonRelWidth > 0 ? buttonRelWidth : 1) * params.height;
				params.width = (int) (unitWidth * units + gap * (units - 1));
			}
		}
		// LinearLayout then measures with the params just rewritten.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		// keeps the scroll inside the (possibly shorter) content
		scrollToPosition(getOrientation() == VERTICAL ? getScrollY() : getScrollX());
	}

	/*
	 * a drag along the orientation longer than the touch slop is taken from the buttons
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event)
	{
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				// A DOWN that arrives while a fling is still running is intercepted at once. The
				// touch then stops the fling and drags, instead of pressing a button.
				downPosition = lastPosition = position(event);
				dragging = !scroller.isFinished();
				scroller.forceFinished(true);
				break;
			case MotionEvent.ACTION_MOVE:
				// When the content fits (maxScroll 0), nothing is intercepted and the buttons keep
				// every gesture. lastPosition is reset so the first scroll step does not jump by
				// the slop distance.
				if (!dragging && Math.abs(position(event) - downPosition) > touchSlop && maxScroll() > 0)
				{
					dragging = true;
					lastPosition = position(event);
					// Keeps ancestors from taking over the gesture once this view scrolls.
					getParent().requestDisallowInterceptTouchEvent(true);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				break;
		}
		return dragging;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// The tracker is obtained lazily and recycled on UP or CANCEL.
		if (velocityTracker == null)
			velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(event);
		switch (event.getActionMasked())
		{
			case MotionEvent.ACTION_DOWN:
				scroller.forceFinished(true);
				downPosition = lastPosition = position(event);
				break;
			case MotionEvent.ACTION_MOVE:
				float now = position(event);
				if (!dragging && Math.abs(now - downPosition) > touchSlop)
					dragging = true;
				if (dragging)
				{
					// Moving the finger toward the start increases the scroll. For example,
					// lastPosition 200 and now 180 scroll forward by 20. The int cast drops the
					// fractional part of each step.
					scrollToPosition(currentScroll() + (int) (lastPosition - now));
					lastPosition = now;
				}
				break;
			case MotionEvent.ACTION_UP:
				if (dragging)
				{
					// Velocity is in pixels per second, capped at maxFlingVelocity. It is negated
					// because content moves opposite to the finger, and the fling is bounded to
					// 0..maxScroll.
					velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
					float velocity = getOrientation() == VERTICAL ? velocityTracker.getYVelocity() : velocityTracker.getXVelocity();
					if (Math.abs(velocity) > minFlingVelocity)
					{
						if (getOrientation() == VERTICAL)
							scroller.fling(0, getScrollY(), 0, (int) -velocity, 0, 0, 0, maxScroll());
						else
							scroller.fling(getScrollX(), 0, (int) -velocity, 0, 0, maxScroll(), 0, 0);
						// Schedules computeScroll for the next frame.
						postInvalidateOnAnimation();
					}
				}
				// fall through
			case MotionEvent.ACTION_CANCEL:
				dragging = false;
				velocityTracker.recycle();
				velocityTracker = null;
				break;
		}
		return true;
	}

	@Override
	public void computeScroll()
	{
		// computeScrollOffset stays true while the fling runs. Each frame moves to the scroller's
		// position and asks for another frame.
		if (scroller.computeScrollOffset())
		{
			scrollToPosition(getOrientation() == VERTICAL ? scroller.getCurrY() : scroller.getCurrX());
			postInvalidateOnAnimation();
		}
	}

	private float position(MotionEvent event)
	{
		return getOrientation() == VERTICAL ? event.getY() : event.getX();
	}

	private int currentScroll()
	{
		return getOrientation() == VERTICAL ? getScrollY() : getScrollX();
	}

	/**
	 * how far the content reaches past the view's end
	 */
	private int maxScroll()
	{
		// Uses the children's laid-out edges, so the result reflects the last layout. Example:
		// children ending at 500 in a view 320 wide give 180; content that fits gives 0.
		int end = 0;
		for (int i = 0; i < getChildCount(); i++)
		{
			View child = getChildAt(i);
			end = Math.max(end, getOrientation() == VERTICAL ? child.getBottom() : child.getRight());
		}
		int size = getOrientation() == VERTICAL ? getHeight() : getWidth();
		return Math.max(0, end - size);
	}

	private void scrollToPosition(int position)
	{
		// Example: with maxScroll 180, a position of 250 becomes 180 and a position of -10 becomes
		// 0.
		position = Math.max(0, Math.min(maxScroll(), position));
		if (getOrientation() == VERTICAL)
			scrollTo(0, position);
		else
			scrollTo(position, 0);
	}

	/*
	 * marks a button cell among the children
	 */
	private static final class ButtonParams extends LayoutParams
	{
		/**
		 * onMeasure replaces these sizes before every measure pass.
		 */
		ButtonParams()
		{
			super(WRAP_CONTENT, WRAP_CONTENT);
		}
	}
}
