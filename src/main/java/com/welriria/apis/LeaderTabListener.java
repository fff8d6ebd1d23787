/*
 * Responds to leaderboard tab taps: mode 0 handles the span tabs and any other mode handles the
 * order tabs. Each path applies the choice, saves it in AppPrefs and fetches the leaderboard again
 * only while it is visible. Reselecting a tab runs the same path again.
 */
package com.welriria.apis;

import app.core.AppPrefs;
import app.core.LeaderboardManager;
import json.JsonString;
import json.JsonArray;
import com.google.android.material.tabs.TabLayout.OnTabSelectedListener;
import com.google.android.material.tabs.TabLayout.Tab;

public final class LeaderTabListener implements OnTabSelectedListener
{
	public final LeaderViewController controller;
	public final int mode;

	public LeaderTabListener(LeaderViewController lvc,int m) {this.mode = m; this.controller = lvc;}

	@Override
	public final void onTabReselected(Tab tab)
	{ onTabSelected(tab); }

	@Override
	public final void onTabUnselected(Tab tab) {}

	@Override
	public final void onTabSelected(Tab tab)
	{
		final int md = this.mode;
		if (md == 0)
		{
			int spanMode;
			// With a single span tab its position carries no choice, so span mode 4 is used; with
			// several tabs, the tab position is the mode.
			if (LeaderViewController.getSpanTabs(this.controller).getTabCount() > 1) spanMode = tab.getPosition();
			else spanMode = 4;
			LeaderViewController.applySpanMode(this.controller,spanMode,AppPrefs.getInt("RT-LeaderboardSeasonOffset"));
			AppPrefs.setInt(spanMode,"RT-LeaderboardSpanMode");
			if (LeaderViewController.isLeaderboardVisible(this.controller)) LeaderboardManager.getInstance().fetchLeaderboard();
			return;
		}
		final int orderMode = AppPrefs.getInt("RT-LeaderboardOrderMode");
		final int selected = tab.getPosition();
		// Tab positions come from the controller, not from constants. The days and tracks tabs
		// order by one total and filter on the saved order-mode key plus the other total; for
		// example, the tracks tab orders by total_tracks with filters [key, total_days_skied].
		if (selected == LeaderViewController.daysIndex(this.controller))
		{
			LeaderboardManager.getInstance().leaderboardParams.putString("total_days_skied","order_by");
			LeaderboardManager.getInstance().leaderboardFilters = new JsonArray(new JsonString(LeaderViewController.getOrderModeKeys()[orderMode]),new JsonString("total_tracks"));
		}
		else if (selected == LeaderViewController.tracksIndex(this.controller))
		{
			LeaderboardManager.getInstance().leaderboardParams.putString("total_tracks","order_by");
			LeaderboardManager.getInstance().leaderboardFilters = new JsonArray(new JsonString(LeaderViewController.getOrderModeKeys()[orderMode]),new JsonString("total_days_skied"));
		}
		else LeaderViewController.selectOtherOrder(this.controller);
		AppPrefs.setInt(selected,"RT-LeaderboardSelectedOrder");
		if (LeaderViewController.isLeaderboardVisible(this.controller)) LeaderboardManager.getInstance().fetchLeaderboard();
	}
}
