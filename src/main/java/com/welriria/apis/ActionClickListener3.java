/*
 * Runs the dialog action picked by a code fixed at construction, casting target to the type that
 * code expects, so a mismatched pair fails with a ClassCastException on the press. Code 0 opens a
 * map search at the current location, 1 and 2 reach notification settings, 3 deletes or leaves a
 * leaderboard group, 4 handles the avatar choice, and any other code turns the target switch on.
 */
package com.welriria.apis;

import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Build;

import androidx.appcompat.widget.SwitchCompat;

import app.core.AppManager;
import app.core.DateUtils;
import app.core.LeaderboardManager;
import app.core.LocationTracker;
import json.JsonObject;

import java.util.GregorianCalendar;

public final class ActionClickListener3 implements DialogInterface.OnClickListener
{
	public final int action;
	public final Object target;

	public ActionClickListener3(Object targ,int act)
	{this.action = act; this.target = targ;}

	@Override
	public final void onClick(DialogInterface dialog,int which)
	{
		final int n = this.action;
		if (n == 0)
		{
			final MapScrollViewController controller = (MapScrollViewController)this.target;
			try
			{
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Location loc = MapScrollViewController.getCurrentLocation(controller);
				GregorianCalendar calendar = DateUtils.calendar;
				// %6f prints six decimals, so a latitude of 46.1234567 becomes 46.123457, and
				// Locale.US keeps a dot as the separator on any device locale. Any failure,
				// including a null location or no app to open the URL, ends in the toast below.
				intent.setData(Uri.parse(String.format(java.util.Locale.US, "https://www.google.com/maps/search/?api=1&query=%6f,%6f",loc.getLatitude(),loc.getLongitude())));
				controller.pa.startActivity(intent);
			}
			catch (Exception e)
			{AppManager.showToast(0,"Unable to Open URL");}
		}
		else if (n == 1)
		{
			final NotificationToggleHolder nth = (NotificationToggleHolder)this.target;
			// POST_NOTIFICATIONS is a runtime permission only from API 33, so older releases are
			// sent to the system notification settings for this package instead.
			if (Build.VERSION.SDK_INT < 33)
			{
				Intent intent2 = new Intent();
				intent2.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
				intent2.putExtra("android.provider.extra.APP_PACKAGE",nth.controller.pa.getPackageName());
				nth.controller.startActivity(intent2);
			}
			else
			{
				nth.controller.pa.requestPermission("android.permission.POST_NOTIFICATIONS");
			}
		}
		else if (n == 2)
		{
			Intent intent2 = new Intent();
			intent2.setAction("android.settings.APP_NOTIFICATION_SETTINGS");
			TrackViewController tvc = (TrackViewController)this.target;
			intent2.putExtra("android.provider.extra.APP_PACKAGE",tvc.pa.getPackageName());
			tvc.startActivity(intent2);
		}
		else if (n == 3)
		{
			JsonObject rec = (JsonObject)this.target;
			// Owners delete the whole group, and any other member only leaves it.
			if (rec.getBoolean("is_owner"))
			{
				LeaderboardManager manager = LeaderboardManager.getInstance();
				int groupId = rec.getInt("group_id");
				// Local references to the group are cleared before the DELETE request is sent: the
				// tracker's active slot and the leaderboard's selected group both drop to 0, and
				// the leaderboard is fetched again.
				if (groupId == LocationTracker.getInstance().activeSlot)
				{
					LocationTracker.getInstance().startSharing(0);
				}
				if (groupId == manager.selectedGroupId)
				{
					manager.selectedGroupId = 0;
					manager.fetchLeaderboard();
				}
				manager.sendRequest(null,
						util.StringUtils.concat("resorts/", AppManager.session.getResortIdentifier(), "/user_groups/",
						rec.getString("group_id")), "DELETE");
			}
			else
			{
				LeaderboardManager.getInstance().leaveGroup(rec,rec.getString("id"));
			}
		}
		else if (n == 4)
		{
			ActionClickListener acl = (ActionClickListener)this.target;
			// which is the position of the chosen item, and positions other than 0 and 1 do
			// nothing.
			if (which == 0)
			{
				Intent intent3 = new Intent();
				intent3.setType("image/*");
				intent3.setAction("android.intent.action.PICK");
				acl.owner.startActivityForResult(intent3,1);
			}
			else if (which == 1)
			{
				acl.owner.avatarView.setImageBitmap(null);
				acl.owner.avatarBitmap = null;
				acl.owner.avatarChanged = true;
			}
		}
		else ((SwitchCompat)this.target).setChecked(true);
	}
}
