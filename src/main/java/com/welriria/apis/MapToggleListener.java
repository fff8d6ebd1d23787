/*
 * Applies a trail-map switch: kind 0 sets groomed runs, 1 closed trails, 2 lift status and any
 * other kind track speed. Each choice is saved to AppPrefs and followed by a map redraw, and the
 * clicked view must be a SwitchCompat.
 */
package com.welriria.apis;

import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import app.core.AppPrefs;
import app.core.TrackLogManager;

public final class MapToggleListener implements View.OnClickListener
{
	public final int kind;
	public final MapScrollViewController controller;

	public MapToggleListener(MapScrollViewController msc,int k)
	{this.kind = k; this.controller = msc;}

	@Override
	public final void onClick(View v)
	{
		final SwitchCompat sTog = (SwitchCompat)v;
		final MapScrollViewController msc = this.controller;
		int idx = this.kind;
		if (idx == 0)
		{
			MapScrollViewController.setShowGroomed(msc,sTog.isChecked());
			AppPrefs.setBoolean("RT-TrailMapShowsGroomed",MapScrollViewController.isShowGroomed(msc));
			msc.mapView.invalidate();
		}
		else if (idx == 1)
		{
			MapScrollViewController.setShowClosed(msc,sTog.isChecked());
			AppPrefs.setBoolean("RT-TrailMapShowsClosedTrails",MapScrollViewController.isShowClosed(msc));
			msc.mapView.invalidate();
		}
		else if (idx != 2)
		{
			AppPrefs.setBoolean("RT-TrailMapShowsTrackSpeed",sTog.isChecked());
			msc.trackBitmap = TrackLogManager.INSTANCE.renderTrail(MapScrollViewController.getDayLog(msc),msc.mapIndex,msc.logPaths[msc.mapIndex]);
			msc.mapView.invalidate();
		}
		else
		{
			MapScrollViewController.setShowLifts(msc,sTog.isChecked());
			AppPrefs.setBoolean("RT-TrailMapShowsLiftStatus",MapScrollViewController.isShowLifts(msc));
			msc.mapView.invalidate();
		}
	}
}
