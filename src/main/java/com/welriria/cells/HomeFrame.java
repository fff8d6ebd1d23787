/*
 * Base for frame views: static defaults for tint, background colour and typeface are set through
 * the static setters and copied into each new frame. The dictionary keys "hfBackgroundColor" and
 * "hfTintColor" can override them per frame.
 */
package com.welriria.cells;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import json.JsonObject;

import app.core.DateUtils;

/*
 * abstract base class for frame views (not cells)
 * extended by HomeBanner and HomeDivider
 */

public abstract class HomeFrame extends RelativeLayout
{
	public static int defaultTintColor;

	public static int defaultBackgroundColor;
	public static Typeface defaultFace;
	public static void setDefaultBackgroundColor(String color)
	{
		// A null colour gives 0, the transparent colour int.
		defaultBackgroundColor = color == null ? 0 : DateUtils.parseColor(color);
	}
	public static void setDefaultTintColor(String color)
	{			
		// Copies HomeCell.foregroundColor as it is at this call; later changes to it are not
		// picked up.
		if (color != null)
			defaultTintColor = DateUtils.parseColor(color);
		else
			defaultTintColor = HomeCell.foregroundColor;
	}
	public int tintColor;
	public int backgroundColor;

	public HomeFrame(Context context, int layoutId, JsonObject dictionary)
	{
		super(context, null, 0);
		LayoutInflater.from(context).inflate(layoutId, this);
		
		tintColor = defaultTintColor;
		backgroundColor = defaultBackgroundColor;

		// A null dictionary keeps both defaults.
		if (dictionary != null)
		{
			String color = dictionary.getString("hfBackgroundColor");
			if (color != null)
				backgroundColor = DateUtils.parseColor(color);
			else
				backgroundColor = defaultBackgroundColor;
			
			color = dictionary.getString("hfTintColor");
			
			if (color != null)
				tintColor = DateUtils.parseColor(color);
		}
		this.setBackgroundColor(backgroundColor);
	}
}
