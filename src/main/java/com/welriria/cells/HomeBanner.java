package com.welriria.cells;

import android.content.Context;

import json.JsonObject;

/*
 * HomeBanner is a plain extension of the HomeFrame class
 */
public final class HomeBanner extends HomeFrame
{
	public HomeBanner(Context context, int layoutId, JsonObject dictionary)
	{
		super(context, layoutId, dictionary);
	}
}
