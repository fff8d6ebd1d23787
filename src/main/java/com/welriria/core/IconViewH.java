/*
 * Lays out a single horizontal row of square icon buttons with side iconWidth, starting at origin.
 * onMeasure sets iconWidth only when the width is unspecified: on tablets it uses the first
 * child's drawable width, or 225 when that is zero, plus a fifth for padding; on phones it uses a
 * third of the parent's width. The measured size is childCount × iconWidth by iconWidth.
 */
package com.welriria.core;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import app.core.AppManager;

public class IconViewH extends ViewGroup
{
	public int iconWidth = 0;
	public final Point origin = new Point();

	public IconViewH(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	public final void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int childCount = this.getChildCount();
		float width = iconWidth;
		float height = iconWidth;
		
		origin.x += (0 * width / 2);

		for (int childIndex = 0; childIndex < childCount; childIndex++)
		{
			if (childIndex < childCount)
			{
				// The cast requires every child to be an ImageButton.
				View view = (ImageButton)getChildAt(childIndex);
					
				int childLeft = (int)(origin.x + childIndex * width);
				int childTop = (int)origin.y;
				int childRight = (int)(childLeft + width);
				int childBottom = (int)(childTop + height);
				view.layout(childLeft, childTop, childRight, childBottom);
				
			}
		}
	}

	@Override
	public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int childCount = this.getChildCount();
		
		if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED)
		{
			if (AppManager.isTablet)
			{
				// Needs at least one child with a drawable; its bounds width sets the size.
				ImageButton icon = (ImageButton)getChildAt(0);
					
				Rect bounds = icon.getDrawable().getBounds();
				int h = bounds.right - bounds.left;
		            	
				int pad;
				if (h == 0)
					iconWidth = 225;
				else
					iconWidth = h;
				// For example, a 150 px drawable gets 30 px of padding, giving 180 px.
				pad = iconWidth / 5;
			
				iconWidth += pad;
			}
			else
			{
				// The parent's width comes from its current left and right, which are 0 before the
				// parent's first layout.
				int width = ((View)getParent()).getRight() - ((View)getParent()).getLeft();
				iconWidth = width / 3;
			}
		}
		setMeasuredDimension(childCount * iconWidth, iconWidth);
	}
}
