package com.welriria.cells;

import android.os.SystemClock;
import android.view.View;

import json.JsonObject;

/*
 * click listener for ScrollingCell buttons, ignores clicks within a second of the last one
 */

public final class CellClickListener implements View.OnClickListener
{
	public final ScrollingCell cell;
	public final JsonObject dictionary;
	
	public CellClickListener(ScrollingCell cell, JsonObject dictionary)
	{
		this.cell = cell;
		this.dictionary = dictionary;
	}

	@Override
	public void onClick(View v)
	{
		// clicks within 1000 ms of the previous one on the same cell are dropped; the time is
		// shared per cell, not per button
		if (SystemClock.elapsedRealtime() - cell.lastClickTime > 1000)
		{
			cell.lastClickTime = SystemClock.elapsedRealtime();
			ScrollingCell.startFragment(cell, dictionary);
		}
	}
}
