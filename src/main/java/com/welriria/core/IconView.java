package com.welriria.core;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import app.core.AppManager;

/*
 * custom view laying out icon buttons in a centred grid
 */
public class IconView extends ViewGroup
{
	public int iconSize = 0;
	public int columns = 0, rows = 0;
	public final Point origin = new Point();

	public IconView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int childCount = this.getChildCount();
		//set the diplayed icon size
		int iconSize = this.iconSize;
		
		//set the horizontal offset so the icons are centered with respect to the screen width
		origin.x = (int)((r - l - iconSize * columns) / 2.0f);
		//get the vertical offset
		origin.y = (int)((b - t - iconSize * rows) / 2.0f);
		//iterate through the child views
		int count, childIndex = 0;
		for (int row = 0; row < rows; row++)
		{
			//the last row may be shorter
			if (row == rows - 1)
				count = childCount - childIndex;
			else
				count = columns;
			//additional offset so the last row is centered
			float rowOffset = (columns - count) * iconSize / 2;
			
			for (int col = 0; col < count; col++)
			{
				if (childIndex < childCount)
				{
					View view = (ImageButton)getChildAt(childIndex++);
						
					int childLeft = (int)(origin.x + rowOffset + col * iconSize);
					int childTop = origin.y + row * iconSize;
					int childRight = childLeft + iconSize;
					int childBottom = childTop + iconSize;
					view.layout(childLeft, childTop, childRight, childBottom);
				}
			}
		}
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int childCount = this.getChildCount();
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// outside unspecified mode the height is taken from the parent's current bounds
		int height = ((View)getParent()).getBottom() - ((View)getParent()).getTop();
		
		if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED)
		{
			// large screens choose columns by orientation and icon count; small screens always use
			// 3
			if (AppManager.isTablet)
			{
				int orientation = AppManager.appContext.getResources().getConfiguration().orientation;
				if (orientation == Configuration.ORIENTATION_PORTRAIT)
					columns = childCount > 15 ? 4 : 3;
				else
				{
					if (childCount <= 9)
						columns = 3;
					else
						columns = ((childCount > 12) && (childCount != 16)) ? 5: 4;
				}
			}
			else
				columns = 3;
			//get number of rows
			rows = (childCount + columns -1) / columns;
			//get icon size
			iconSize = (int)(width / columns);
			
			// icons are capped at 225 pixels
			if (iconSize > 225)
				iconSize = 225;
			
			height = iconSize * rows;
		}
		setMeasuredDimension(width, height);
	}
}
