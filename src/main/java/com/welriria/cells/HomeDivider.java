/*
 * Frame that shows a thin line in the frame's tint colour, inflating a horizontal or vertical line
 * layout; setSize changes the line's thickness.
 */
package com.welriria.cells;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import json.JsonObject;

import com.welriria.BULLER.R;

import app.core.AppManager;

public final class HomeDivider extends HomeFrame
{
	public final View line;
	public final boolean horizontal;

	public HomeDivider(Context context, JsonObject dictionary, boolean horizontal)
	{
		// The layout is chosen before super inflates it.
		super(context, horizontal ? R.layout.homedivider_hline : R.layout.homedivider_vline, dictionary);

		line = findViewById(R.id.line);
		line.setBackgroundColor(tintColor);
	
		this.horizontal = horizontal;
	}
	
	public void setSize(float size)
	{
		ViewGroup.LayoutParams params = line.getLayoutParams();
		// The thickness is given in dp and scaled by density, so size 2 at density 3 gives 6 px of
		// height or width.
		if (horizontal)
			params.height = (int)(size * AppManager.density);
		else
			params.width = (int)(size * AppManager.density);
		line.setLayoutParams(params);
	}
}
