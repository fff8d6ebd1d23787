/*
 * Finishes an asynchronous request according to kind: 0 toasts success or shows the error for a
 * leaderboard post, while 1 and any other kind end the owning table's refresh and reload it on
 * success.
 */
package com.welriria.apis;

import android.widget.Toast;

import app.core.ResultCallback;
import app.core.AppManager;

public final class ResultCallback3 implements ResultCallback
{
	public final int kind;
	public final Object target;

	public ResultCallback3(Object targ,int k) {this.target = targ; this.kind = k;}

	@Override
	public void onResult(Object data,Exception e)
	{
		int idx = this.kind;
		if (idx == 0)
		{
			final TrackDetailController controller = ((TrackDetailController)this.target);
			if (e != null) AppManager.showError(e);
			else Toast.makeText(controller.pa,"Statistics Posted to Leaderboard",Toast.LENGTH_SHORT).show();
		}
		else if (idx == 1)
		{
			final LeaderboardGroupsFragment lgf = (LeaderboardGroupsFragment)this.target;
			lgf.endRefresh();
			if (e == null) lgf.dataUpdated();
			else AppManager.showError(e);
		}
		else
		{
			final GroupMembersController controller = ((GroupMembersController)this.target);
			// Unlike kind 1, an error here is not shown, but the refresh still ends.
			controller.endRefresh();
			if (e == null) controller.dataUpdated();
		}
	}
}
