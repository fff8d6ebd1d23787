/*
 * Shows a two-section table: section 0 holds fixed settings rows, and section 1 lists the
 * signed-in user's groups from LeaderboardManager. sharingMode decides whether the screen serves
 * location sharing or leaderboards, which changes its texts, its help page, whether the info row
 * exists and whether a notification hint may appear on destroy. Broadcasts named in onCreate reach
 * groupReceiver, pull-to-refresh refetches memberships, a tap on a group opens its members, and a
 * swipe asks to delete the group or leave it.
 */
package com.welriria.apis;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.InputType;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import app.core.AppManager;
import app.core.AppPrefs;
import app.core.DateUtils;
import app.core.LeaderboardManager;
import app.core.ProfileManager;
import app.listeners.LeaderboardChoiceListener;
import app.main.MainActivity;

import androidx.appcompat.app.AlertDialog;
import com.welriria.BULLER.R;

import java.util.Date;

public class LeaderboardGroupsFragment extends BaseTableFragment
{
	/**
	 * Bound to the name field of the latest New Group dialog; replaced each time that dialog is
	 * built.
	 */
	public EditText groupNameInput;

	/**
	 * Installed as lReceiver in onCreate, so it gets the broadcasts whose actions lFilter lists.
	 */
	public final ControllerReceiver groupReceiver = new ControllerReceiver(this, 11);

	/**
	 * Registered in onCreate for results posted under the key "ChoiceListController".
	 */
	public final LeaderboardChoiceListener resultListener = new LeaderboardChoiceListener();

	/**
	 * Read in onCreate to lay out section 0, so it must be set before onCreate runs.
	 */
	public boolean sharingMode;

	/**
	 * Row of section 0 that opens the display-name dialog.
	 */
	public int displayRow;

	/**
	 * Only assigned outside sharing mode; otherwise it keeps 0, and tappedAt tests displayRow
	 * first, so that row still opens the display-name dialog.
	 */
	public int infoRow;

	/**
	 * Counts the fixed rows of section 0, not groups; the group count comes from
	 * LeaderboardManager.
	 */
	public int groupCount;

	@Override
	public boolean canEditItemAt(final IndexPath path) {
		return path.section == 1;
	}

	@Override
	public ItemViewHolder holderForType(final int viewType)
	{
		// viewTypeAt returns the section number, so type 0 is a fixed row and type 1 a group row.
		if (viewType == 0) {
			return new DetailRowHolder(this, 1);
		} else {
			return new ListRowHolder(this); // viewType 1
		}
	}

	// There are always two sections, one of which will be empty while
	// not signed in. The first section is a set of fixed settings items;
	// the other contains the list of groups belonging to the user.
	@Override
	public int numberOfRowsInSection(final int section)
	{
		// Any other section lists the groups, giving 0 while the manager has no group list yet.
		if (section == 0) return groupCount;
		final int nGroups;
		if (LeaderboardManager.getInstance().groups != null) {
			nGroups = LeaderboardManager.getInstance().groups.items.size();
		} else {
			nGroups = 0;
		}
		return nGroups;
	}

	@Override
	public int numberOfSections() {
		return 2;
	}

	@Override
	public void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Group list, membership, member status, sign-in, user info and error broadcasts all go to
		// groupReceiver.
		lFilter = new IntentFilter(LeaderboardManager.leaderGroupsUpdatedAction);
		lFilter.addAction(LeaderboardManager.leaderGroupMembersUpdatedAction);
		lFilter.addAction(LeaderboardManager.groupMemberStatusChangedAction);
		lFilter.addAction(ProfileManager.authChangedAction);
		lFilter.addAction(LeaderboardManager.leaderUserInfoUpdatedAction);
		lFilter.addAction(LeaderboardManager.leadUserUpdatedAction);
		lFilter.addAction(LeaderboardManager.leaderErrorAction);
		lReceiver = groupReceiver;
		isGrouped = true;
		footersEnabled(true);
		refreshEnabled(true);
		DateUtils.parseColor("#3bb440");
		DateUtils.parseColor("#e54027");

		// Listen for results from the choice list
		getParentFragmentManager().setFragmentResultListener("ChoiceListController", this, resultListener);

		// Example: with groupCount 0, displayRow becomes 0, infoRow 1 and groupCount 2; in sharing
		// mode, displayRow is 0 and groupCount 1. Each run appends rows after the current
		// groupCount.
		int nRows = groupCount;
		displayRow = nRows++;
		if ( ! sharingMode) {
			infoRow = nRows++;
		}
		groupCount = nRows;
	}

	@Override
	public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
	{
		// The menu is cleared first so that a repeated call does not add the items twice.
		menu.clear();
		inflater.inflate(R.menu.leaderboard_group, menu);
		activity.tintMenuIconsExcept(menu);
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		// The hint is only useful when sharing mode is on and the user is in at least one group.
		if (sharingMode && LeaderboardManager.getInstance().groups != null &&
		    LeaderboardManager.getInstance().groups.items.size() > 0) {
			final NotificationChannel channel = notifications.NotificationHelper.getInstance().manager.getNotificationChannel(".tracking");
			// Asks when notifications are off for the whole app or the ".tracking" channel has
			// been set to importance none.
			if (! notifications.NotificationHelper.getInstance().manager.areNotificationsEnabled() ||
			    channel != null && channel.getImportance() == NotificationManager.IMPORTANCE_NONE) {
				// Limit how often this hint is repeated
				final String key = "RT-ShowSharingNotifications";
				Date snoozeUntil = AppPrefs.getDate(key);
				// A missing date means the hint has never been shown.
				if (snoozeUntil == null || snoozeUntil.before(new Date())) {
					final MainActivity context = activity;
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context, R.style.DialogTheme);
					final String title = "Sharing Notifications";
					final String message = "To be alerted when the first share starts for a group, allow the app to show notifications (recommended).";
					alertBuilder.P.mIconId = R.drawable.ic_dialog_alert;
					AlertDialog.Builder titledBuilder = alertBuilder.setTitle(title);
					titledBuilder.P.mMessage = message;
					titledBuilder.P.mIconId = R.mipmap.ic_launcher;
					titledBuilder.setPositiveButton("Configure…", new DialogActionListener2(this, 0));
					titledBuilder.setNegativeButton("Not Now", new DialogActionListener(2));

					context.showDialogSafely(alertBuilder.create(), "ShareNoteAlert", false, true);
					// The hint is snoozed for two days from the moment it is shown, and the prompt
					// stays off until that date passes.
					snoozeUntil = new Date(AppManager.ONE_DAY_MS * 2L + System.currentTimeMillis());
					AppPrefs.setDate(key, snoozeUntil);
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item)
	{
		final int id = item.getItemId();
		// Creating a group needs a signed-in user, marked by a non-null userExternalId.
		if (id == R.id.leaderGroup) {
			if (LeaderboardManager.getInstance().userExternalId != null) {
				final View view = activity.getLayoutInflater().inflate(R.layout.alert_nameview, null);
				final AlertDialog.Builder alertBuilder = new AlertDialog.Builder(activity, R.style.DialogTheme);
				final AlertDialog.Builder titledBuilder = alertBuilder.setView(view).setTitle("New Group");
				titledBuilder.P.mMessage = "Enter the name of the group";
				titledBuilder.setPositiveButton("Create", new DialogActionListener2(this, 1));
				titledBuilder.setNegativeButton("Cancel", new DialogActionListener(1));
				final AlertDialog alert = alertBuilder.create();

				// The field is found in the inflated layout after the dialog is created, so it can
				// be configured before the dialog is shown.
				groupNameInput = (EditText)view.findViewById(R.id.groupName);
				groupNameInput.setHint("minimum 6 characters");
				groupNameInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
				alert.setOnShowListener(new DialogShowListener(this, 1));

				activity.showDialogSafely(alert, "GroupNameAlert", false, true);
			} else {
				AppManager.showWarning(0, "Cannot Create Group", "You must be signed-in to create a group.");
			}
			return true;
		} else if (id == R.id.leaderGroupInfo) {
			final WebViewController view;
			// The help page and title follow the mode.
			if (sharingMode) {
				final String contentPath = "file:///android_asset/help/Sharing.html";
				view = WebViewController.newInstance(contentPath, "Location Sharing");
			} else {
				final String contentPath = "file:///android_asset/help/Leaderboard_group.html";
				view = WebViewController.newInstance(contentPath, "Leaderboard");
			}
			activity.commitFragmentWithBackStack(view, "groupInfo");
			return true;
		}
		// Items this menu does not handle go to the superclass.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPause()
	{
		// Clear the result listener for the detail controller
		getParentFragmentManager().setFragmentResult("LeaderDetailController", null);

		super.onPause();
	}

	@Override
	public void onStart()
	{
		super.onStart();
		final String category;
		// The screen view is logged under a category that tells the two modes apart.
		if (sharingMode) {
			category = "Manage groups (sharing)";
		} else {
			category = "Manage groups (leaderboard)";
		}
		AppManager.logScreenView("Activity", category);
	}

	@Override
	public void removeItemAt(final IndexPath path)
	{
		final MainActivity context = activity;
		// path.row indexes the group list directly, since only section 1 can be edited.
		json.JsonObject group = (json.JsonObject)(LeaderboardManager.getInstance().groups.get(path.row));
		String title; String message; String buttonText;

		// An owner is asked to delete the whole group, and any other member is asked to leave it.
		if (group.getBoolean("is_owner")) {
			title = "Really delete group " + group.getString("group_name") + '?';
			message = "All members will be removed from the group.";
			buttonText = "Delete";
		} else {
			title = "Really remove yourself from group " + group.getString("group_name") + '?';
			message = "To rejoin you must be invited.";
			buttonText = "Remove";
		}

		AlertDialog.Builder alertBuilder = new AlertDialog.Builder(context, R.style.DialogTheme);
		AlertDialog.Builder titledBuilder = alertBuilder.setTitle(title);
		titledBuilder.P.mMessage = message;
		titledBuilder.P.mIconId = R.drawable.ic_dialog_alert;
		titledBuilder.setPositiveButton(buttonText, new ActionClickListener3(group, 3));
		titledBuilder.setNegativeButton("Cancel", new ActionClickListener2(this, path, 0));
		AlertDialog alert = alertBuilder.create();

		context.showDialogSafely(alert, "ManageGroupAlert", false, false);
	}

	@Override
	public void startRefresh() {
		// Refresh refetches the memberships; ResultCallback3 receives the outcome.
		LeaderboardManager.getInstance().fetchMemberships(new ResultCallback3(this, 1));
	}

	@Override
	public void tappedAt(final IndexPath path)
	{
		// Section 0 rows are settings actions, and section 1 rows are groups.
		if (path.section == 0) {
			// Perform selected action if a fixed-settings item
			if (path.row == displayRow) {
				// User wants to manage the display name
				ProfileManager.getInstance().showManageDialog(activity, false);
			} else if (path.row == infoRow) {
				// User wants to enable/disable display of their user name
				LeaderboardManager leaderboard = LeaderboardManager.getInstance();
				// Changing the display settings needs a signed-in user.
				if (leaderboard.userExternalId != null) {
					json.JsonObject settings = (json.JsonObject)AppPrefs.getXmlDocument("RT-LeaderboardHideUserName");
					RunDetailDialogFragment alert = new RunDetailDialogFragment(settings, null);
					activity.showDialogFragment(alert, "dialog");
				} else {
					AppManager.showWarning(0, "Leaderboard Display", "You must be signed in to change display properties.");
				}
			}
		} else {
			// Show the selected group
			json.JsonObject group = (json.JsonObject)LeaderboardManager.getInstance().groups.get(path.row);
			String groupName = group.getString("group_name");
			BaseTableFragment controller = new GroupMembersController();
			Bundle args = controller.args;
			args.putString("pageTitle", groupName);
			args.putString("groupName", groupName);
			activity.showFragment(controller);
		}
	}

	@Override
	public String titleForFooterInSection(final int section)
	{
		// Only the groups section has a footer, and the text is chosen like this. With groups
		// present, the sharing hint (if any) comes first, followed by usage help. When signed in
		// without groups, only the create hint is shown. When signed out, only the sign-in message
		// is shown and the sharing hint is dropped.
		if (section == 1) {
			// In sharing mode, lead with a hint on turning sharing on or off
			String msg = "";
			String errorMsg;
			if (sharingMode) {
				msg += "To turn group sharing or or off, tap the group's menu item";
				msg += " on the Trail Map screen.";
				msg += "\n\n";
				errorMsg = "Sign in to view or manage location-sharing groups.";
			} else {
				errorMsg = "Sign in to view or manage leaderboard groups.";
			}
			if (LeaderboardManager.getInstance().userExternalId != null) {
				if (LeaderboardManager.getInstance().groups != null &&
				    LeaderboardManager.getInstance().groups.items.size() > 0) {
					msg += "To view and manage group membership, tap the group item.";
					msg += "\n\nSwipe to delete a group you own (●), or to remove yourself";
					return msg + " from a group owned by someone else (○).";
				} else {
					if (sharingMode) {
						return "Tap + to create a group for sharing locations.";
					} else {
						return "Tap + to create a leaderboard group.";
					}
				}
			}
			// Reached only when nobody is signed in.
			msg = errorMsg;
		    return (msg);
		}
		return null;
	}

	@Override
	public String titleForHeaderInSection(final int section)
	{
		// Section 0 gets a null title, which SectionedRowAdapter shows as an empty header.
		return section == 1? "Groups I Belong to" : null;
	}

	@Override
	public int viewTypeAt(final IndexPath path) {
		// The section number doubles as the view type read by holderForType.
		return path.section;
	}
}
